package com.pelrira.core.data.accounts.cloud.interfaces

/** Marks account types that can synchronise books and reading positions. */
interface IIsSynchronizationSupported
