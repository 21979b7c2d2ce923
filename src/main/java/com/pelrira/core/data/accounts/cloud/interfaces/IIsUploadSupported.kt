package com.pelrira.core.data.accounts.cloud.interfaces

/** Marks account types that books can be uploaded to. */
interface IIsUploadSupported
