/*
 * Produces thumbnail image bytes for a file through a native generator that is created and
 * released on every call. A per-extension counter makes the first generation of each file type run
 * while holding that counter's monitor. Calls for the same type that arrive meanwhile wait, then
 * run without it, and once the counter is positive, calls skip the monitor altogether.
 */
package com.cyvevo.books.dataholder;

import android.util.Log;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.AppConfigs;
import com.pelrira.core.tools.utils.IOnLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JniThumbnailGenerator {

	/**
	 * Maps each lower-cased extension to the count of generations started for it.
	 */
	private final ConcurrentHashMap extGenCountMap = new ConcurrentHashMap();

	public byte[] generate(String fpath, int w, int h) {
		String ext = Utils.getFileExtension(fpath).toLowerCase();

		AtomicInteger extGenCount = (AtomicInteger) extGenCountMap.get(ext);
		if (extGenCount == null) {
			// Checked again under the map's lock so two threads cannot store different counters
			// for one extension.
			synchronized (extGenCountMap) {
				extGenCount = (AtomicInteger) extGenCountMap.get(ext);
				if (extGenCount == null) {
					extGenCount = new AtomicInteger();
					extGenCountMap.put(ext, extGenCount);
				}
			}
		}

		// The first generation for each extension runs alone, the rest wait for it
		if (extGenCount.get() <= 0) {
			synchronized (extGenCount) {
				if (extGenCount.get() == 0) {
					onLog("First GEN & INIT[" + ext + "]: " + fpath, Log.DEBUG);
					byte[] thumb = this.generate_(fpath, w, h);
					extGenCount.incrementAndGet();
					return thumb;
				} else {
					onLog("Next GEN & SCIP INIT[" + ext + "]: " + fpath, Log.VERBOSE);
				}
			}
		}
		// The counter only grows, so after the first generation no thread waits on its monitor.
		extGenCount.incrementAndGet();
		return this.generate_(fpath, w, h);
	}

	private byte[] generate_(String fpath, int w, int h) {
		// Each call has its own native model; finally releases it even when createThumbnail0
		// throws.
		final long model_ptr = createThumbnailGenerator0(AppConfigs.secureDir, GlobalUtils.getResourcesDir());
		try {
			return createThumbnail0(model_ptr, fpath, w, h);
		} finally {
			releseThumbnailGenerator0(model_ptr);
		}
	}

	//  **************** JNI METHODS & SOME UTILS *****************

	private native long createThumbnailGenerator0(String font_dir, String icons_dir);

	private native byte[] createThumbnail0(long model_ptr, String fpath, int w, int h);

	private native void releseThumbnailGenerator0(long model_ptr);

	private void onLog(final String logMsg, int level) {
		if (level >= IOnLogger.getLevel()) {
			Log.println(level, this.getClass().getSimpleName(), "_on" + logMsg);
		}
	}
}
