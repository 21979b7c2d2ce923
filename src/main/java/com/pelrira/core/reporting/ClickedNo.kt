package com.pelrira.core.reporting

/**
 * Fires when the user answers no in the rate-app dialog.
 */
class ClickedNo : CustomYesEvent("Rate_App_Dialog_no")
