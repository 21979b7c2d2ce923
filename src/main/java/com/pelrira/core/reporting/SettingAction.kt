package com.pelrira.core.reporting

/**
 * The action is spliced into the name, e.g. "font" gives "Reader_settings_font".
 */
class SettingAction(action: String) : CustomYesEvent("Reader_settings_${action}")
