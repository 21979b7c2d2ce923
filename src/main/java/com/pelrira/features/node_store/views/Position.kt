package com.pelrira.features.node_store.views

/**
 * Which of the two icons of an IconSwitch is selected.
 */
enum class Position {
    FIRST,
    SECOND;

    /** The other position, as a tap on the switch selects it. */
    fun toggle(): Position = if (this == FIRST) SECOND else FIRST
}
