package com.pelrira.core.reporting

/**
 * Fires when rating was reached directly rather than through dialog answers.
 */
class Directly : CustomYesEvent("Rate_App_Directly_true")
