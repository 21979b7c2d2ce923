package com.pelrira.core.reporting

/**
 * Fires a plain yes-valued event when the translation dialog is dismissed.
 */
class Dismiss : CustomYesEvent("Dialog_translation_dismiss")
