package com.pelrira.core.reporting

/**
 * Fires when the user answers yes in the rate-app dialog.
 */
class ClickedYes : CustomYesEvent("Rate_App_Dialog_yes")
