package com.pelrira.core.reporting

/**
 * Fires a plain yes-valued event each time the translation dialog is shown.
 */
class Show : CustomYesEvent("Dialog_translation_show")
