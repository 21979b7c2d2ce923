package com.pelrira.core.common.data.book

/** A book entry of the native library database, handed back to the legacy side to open it. */
interface IBookDB
