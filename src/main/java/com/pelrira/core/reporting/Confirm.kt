package com.pelrira.core.reporting

/**
 * Fires a plain yes-valued event when translation is confirmed in the dialog.
 */
class Confirm : CustomYesEvent("Dialog_translation_confirm")
