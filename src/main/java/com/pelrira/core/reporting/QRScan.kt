package com.pelrira.core.reporting

/**
 * An empty fail gives "cam_success"; fail "denied" gives "cam_fail_denied" for source "cam".
 */
class QRScan(source: String, fail: String) : CustomValueEvent("Stat_QRScan", "${source}_${if(fail.isEmpty()) "success" else "fail_$fail"}")
