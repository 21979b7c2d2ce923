package com.pelrira.core.reporting

/**
 * Fires a plain yes-valued event when the translation dialog is cancelled.
 */
class Cancel : CustomYesEvent("Dialog_translation_cancel")
