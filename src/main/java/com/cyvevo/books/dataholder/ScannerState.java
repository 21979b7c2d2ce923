package com.cyvevo.books.dataholder;

/** The book scanner's state, passed between processes by name (IScanInfoClient.getScannerState). */
public enum ScannerState {
	NO_INIT,
	INITIALIZED_BINDER,
	SENDED_START_SCAN,
	WORK_FS_SCAN,
	WORK_BOOKS_SCAN,
	WORK_FILE_SCAN,
	NO_WORK,
	SCAN_ERROR;

	/** Whether a scan has been asked for or is running. */
	public static boolean isWork(ScannerState state) {
		return state == SENDED_START_SCAN || state == WORK_FS_SCAN || state == WORK_BOOKS_SCAN
				|| state == WORK_FILE_SCAN;
	}
}
