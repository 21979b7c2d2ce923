/*
 * Wraps native DRM routines behind one shared instance tied to the current user's secure
 * directory. getInstance returns the cached instance while that directory is unchanged and builds
 * a replacement when it differs, using double-checked locking on a volatile field. Each operation
 * passes the directory and the device's Android ID to a native call and returns its boolean
 * result. The instance methods are synchronized, so calls on one instance run one at a time.
 */
package com.cyvevo.pbdrm;

import android.provider.Settings;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.users.PBUser;

import java.io.File;

public class PbDrmManager {
	private volatile long drm_ptr;
	private final String secure_dir;
	private PbDrmManager(String secure_dir) {
		this.secure_dir = secure_dir;
		File sec_dir = new File(secure_dir);
		if (!sec_dir.exists()) {
			//noinspection ResultOfMethodCallIgnored
			sec_dir.mkdirs();
		}
		// The directory is created first so the native init finds it; the handle it returns is
		// stored.
		drm_ptr = initPbDrm0(secure_dir, SN);
	}
	/**
	 * Read once at class initialization, so the application context must exist before this class
	 * is first used.
	 */
	private static final String SN = Settings.Secure.getString(GlobalUtils.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);

	private static volatile PbDrmManager sInstance;
	
	public static PbDrmManager getInstance(PBUser user) {
		String sdir = GlobalUtils.getSecureDir(user);
		PbDrmManager inst = sInstance;
		// The unlocked check is the fast path; the same test repeats under the lock so that
		// concurrent callers switching to one new directory build only one instance. Only one
		// instance is cached: switching from directory a to b and back to a builds a third
		// instance.
		if (inst == null || !inst.secure_dir.equals(sdir)) {
			synchronized (PbDrmManager.class) {
				inst = sInstance;
				if (inst == null || !inst.secure_dir.equals(sdir)) {
					// The directory looked up above is reused here.
					inst = new PbDrmManager(sdir);
					sInstance = inst;
				}
			}
		}
		return inst;
	}

	private native long initPbDrm0(String sdir, String sn);
	
	/**
	 * These static natives receive the directory and ID on every call rather than the stored
	 * handle.
	 */
	private static native boolean setLCPDRMUserKeys0(String sdir, String sn, String[] keys);
	private static native boolean addLicenseFileTo0(String sdir, String sn, String lic_fpath, String pub_fpath);
	private static native boolean returnPublication0(String sdir, String sn, String pub_fpath);
	private static native boolean renewPublication0(String sdir, String sn, String pub_fpath); 
		
	public synchronized boolean setLCPDRMUserKeys(String []user_keys) {
		return setLCPDRMUserKeys0(secure_dir, SN, user_keys);
	}
	
	public synchronized boolean addEpubLicenseFile(String license_fpath, String pub_fpath) {
		return PbDrmManager.addLicenseFileTo0(secure_dir, SN, license_fpath, pub_fpath);
	}

	public synchronized boolean returnPublication(String pub_fpath) {
		return PbDrmManager.returnPublication0(secure_dir, SN, pub_fpath);
	}

	public synchronized boolean renewPublication(String pub_fpath) {
		return PbDrmManager.renewPublication0(secure_dir, SN, pub_fpath);
	}
	
}
