package com.pelrira.reader.core.interfaces

/** The text-to-speech player of the open book. */
interface ITTSPlayer {
    val isStarted: Boolean
    val isPaused: Boolean
    fun playActor()
    fun pauseActor(isCall: Boolean)
    fun resumeActor()
    fun stopActor()
}
