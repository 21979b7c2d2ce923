package com.pelrira.reader.core.media.tts.interfaces

import android.speech.tts.UtteranceProgressListener

/** Told when the speech engine is ready; gives the listener of the utterances it speaks. */
interface IOnSpeakerInitListener {
    fun onSpeakerInit(initialized: Boolean): UtteranceProgressListener?
}
