/*
 * Pairs a Voice with a label made from its locale's display name, plus a space and the number when
 * that number is above 1. Equality and hashing follow the voice only.
 */
package com.pelrira.reader.core.media.tts.models

import android.speech.tts.Voice

class VoiceInfo(val voice: Voice) {
	private var _label: String

	constructor(voice: Voice, num: Int) : this(voice) {
		_label += if (num > 1) {
			" $num"
		} else {
			""
		}
	}

	init {
		_label = voice.locale.displayName
	}

	override fun toString(): String {
		return _label
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is VoiceInfo) return false
		if (voice != other.voice) return false
		return true
	}

	override fun hashCode(): Int {
		return voice.hashCode()
	}
}
