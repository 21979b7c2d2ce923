/*
 * Holds one piece of text queued for speech, identified by an utterance id that alone decides
 * equality and hashing. A final utterance with id "finish" marks the end of the queue.
 */
package com.pelrira.reader.core.media.tts.models

class Utterance(private val ordinal: Long, private val selectionId: Long, private val text: String, val location: String?, val utteranceId: String, private val selectionTTSType: Int) {
	val textToSpeak: String
		get() {
			// Drops commas and periods that do not directly follow a word character, so "Hi, there
			// ." is spoken as "Hi, there".
			val regex = """(?<!\w)[,.]""".toRegex()
			return text.replace(regex, "").trim()
		}

	val isFinal: Boolean
		get() = "finish" == utteranceId

	val selectionKey: Long
		get() {
			if (selectionId < 0) {
				return -1
			}
			// selection type goes into the top byte, sign bit cleared
			val key = selectionId or (selectionTTSType.toLong() shl 56)
			return key and Long.MAX_VALUE
		}

	override fun toString(): String {
		return String.format("[sel:%08x,utt:%s]: \"%s\"", selectionId, utteranceId, text)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Utterance) return false
		return utteranceId == other.utteranceId
	}

	override fun hashCode(): Int {
		return utteranceId.hashCode()
	}

	companion object {
		@JvmStatic
		fun textUtterance(ordinal: Long, selectionId: Long, text: String, location: String?, selectionTTSType: Int): Utterance {
			// Ordinal 26 becomes id "0000001a".
			val utteranceId = String.format("%08x", ordinal)
			return Utterance(ordinal, selectionId, text, location, utteranceId, selectionTTSType)
		}

		@JvmStatic
		fun finalUtterance(selectionTTSType: Int): Utterance {
			return Utterance(
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				"",
				null,
				"finish",
				selectionTTSType
			)
		}
	}
}
