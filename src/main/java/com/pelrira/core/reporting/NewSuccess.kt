package com.pelrira.core.reporting

/**
 * Also marked IArchivedEvent, unlike the plain click events of this dialog.
 */
class NewSuccess : CustomYesEvent("Rate_App_Dialog_new_success"),
    IArchivedEvent
