/*
 * Bundles eight extra color groups that sit beside Material's ColorScheme inside ColorsSet.
 */
package com.pelrira.resources.ui.theme.data.colors

/**
 * The shadow group is private, so only code inside this class can read it.
 */
data class CustomColors(
    val brand: BrandColors,
    val rating: RatingColors,
    val fixed: FixedColors,
    val highlights: HighlightColors,
    val notes: NoteColors,
    val page: PageColors,
    private val shadow: ShadowColors,
    val stickers: StickerColors,
)
