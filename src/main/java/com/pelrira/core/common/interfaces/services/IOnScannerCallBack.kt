package com.pelrira.core.common.interfaces.services

/** A listener of the book scanner that the app may register in Koin; the data service looks it up when a scan starts. */
interface IOnScannerCallBack
