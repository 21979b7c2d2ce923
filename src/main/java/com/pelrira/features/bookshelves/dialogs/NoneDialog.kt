package com.pelrira.features.bookshelves.dialogs

/** Stands for "no dialog": the placeholder keyed "none" with a callback that does nothing. */
class NoneDialog : BaseDialog("none", onDismissRequest = {})
