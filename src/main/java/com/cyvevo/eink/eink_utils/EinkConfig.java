package com.cyvevo.eink.eink_utils;

/** Configuration for sabresd_6dq_eink devices.*/
public class EinkConfig {

	// full screen update mode in eink screen 114
	private static final int UPDATE_MODE_FULL = 114;
	// partial update mode in eink screen 69
	public static final int UPDATE_MODE_PARTIAL = 69;

	/**
	 * Mode codes are passed to the device surface unchanged.
	 */
	final int updateFullMode;
	final int countForUpdateModeFull;
	final int partialUpdateMode;

	public EinkConfig(int updateFullMode, int countForUpdateModeFull, int partialUpdateMode) {
		super();
		this.updateFullMode = updateFullMode;
		this.countForUpdateModeFull = countForUpdateModeFull;
		this.partialUpdateMode = partialUpdateMode;
	}

	public static EinkConfig getDefault() {
		// Default uses the full mode 114, a count of 5 and the partial mode 69.
		return new EinkConfig(UPDATE_MODE_FULL, 5, UPDATE_MODE_PARTIAL);
	}
}
