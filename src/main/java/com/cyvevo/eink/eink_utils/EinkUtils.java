/*
 * Applies e-ink update modes to a SurfaceView, or resets its update-mode count, only when the
 * device product is sabresd_6dq_eink; on any other device both calls do nothing.
 */
package com.cyvevo.eink.eink_utils;

import android.os.Build;
import android.view.SurfaceView;

public class EinkUtils {

	/** Sets params for sabresd_6dq_eink surface.
	 * @param surface
	 * @param config for this surface
	 */
	public static void setConfig(SurfaceView surface, EinkConfig config) {
		if (Build.PRODUCT.equals("sabresd_6dq_eink")) {
			// Any Throwable from the device-specific call is swallowed, so a failure leaves the
			// surface unchanged without an error.
			try {
				surface.setEinkModes(config.updateFullMode, config.countForUpdateModeFull, config.partialUpdateMode);
			} catch (Throwable e) {
			}
		}
	}

	public static void resetUpdateModeCountEink(SurfaceView surface) {
		if (Build.PRODUCT.equals("sabresd_6dq_eink")) {
			try {
				surface.resetUpdateModeCount();
			} catch (Throwable e) {
			}
		}
	}    
}
