package com.pelrira.core.reporting

/**
 * Fires when the reader is launched by a restart; the name string is sent exactly as written.
 */
class LaunchReaderByRestart : CustomYesEvent("WII_launch_reder_by_restart")
