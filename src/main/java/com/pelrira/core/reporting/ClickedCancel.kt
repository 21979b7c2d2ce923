package com.pelrira.core.reporting

/**
 * Fires when the user cancels the rate-app dialog.
 */
class ClickedCancel : CustomYesEvent("Rate_App_Dialog_cancel")
