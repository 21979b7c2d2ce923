/*
 * Calls a scanner-progress service through the generated IScanInfoClient proxy. The test service
 * reports fixed counts and a scanner state, and records stopScan. Because its queryLocalInterface
 * returns null, asInterface wraps it in the proxy, so each call is marshalled into a Parcel and
 * answered by the stub's onTransact. That covers booleans, ints, the state's enum name and a void
 * call.
 */
package com.cyvevo.books.dataholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.IInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scanner progress the library screens read from the data service crosses the binder intact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IScanInfoClientTest {

	/**
	 * Fixed answers: 4 of 9 directories and 5 of 9 files scanned, with 3 found, so each proxied
	 * value can be told apart.
	 */
	static class Service extends IScanInfoClient.Stub {
		/**
		 * Set by stopScan and read directly by the test, showing that the void call reached this
		 * stub.
		 */
		boolean stopped;

		// Seen from another process: no local object, so calls go through the proxy.
		@Override
		public IInterface queryLocalInterface(String descriptor) {
			return null;
		}

		/**
		 * WORK_FS_SCAN counts as work, so this is true.
		 */
		public boolean isScannerWork() { return ScannerState.isWork(ScannerState.WORK_FS_SCAN); }
		public int getTotalDirs() { return 4; }
		public int getTotalFiles() { return 9; }
		public int getScannedDirs() { return 2; }
		public int getScannedFilesCount() { return 5; }
		/**
		 * The enum crosses the binder as its name; the test turns it back with valueOf.
		 */
		public String getScannerState() { return ScannerState.WORK_FS_SCAN.name(); }
		public int getNumFoundFiles() { return 3; }
		public void stopScan() { stopped = true; }
		public int getErrCode() { return 0; }
	}

	@Test
	public void proxyReadsStateAndCountsAndStops() throws Exception {
		Service service = new Service();
		IScanInfoClient client = IScanInfoClient.Stub.asInterface(service);
		assertTrue(client.isScannerWork());
		assertEquals(ScannerState.WORK_FS_SCAN, ScannerState.valueOf(client.getScannerState()));
		assertEquals(9, client.getTotalFiles());
		assertEquals(3, client.getNumFoundFiles());
		client.stopScan();
		// The void call went through the proxy and reached the stub.
		assertTrue(service.stopped);
		assertFalse(ScannerState.isWork(ScannerState.NO_WORK));
	}
}
