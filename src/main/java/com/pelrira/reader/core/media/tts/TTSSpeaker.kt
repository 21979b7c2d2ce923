/*
 * Wraps an Android TextToSpeech instance for one engine and tells an init listener when it becomes
 * ready. The engine starts asynchronously, and onInit applies the stored rate and pitch and
 * attaches the progress listener that the init listener returns. Changing engine shuts the
 * instance down and builds a new one, so anything that needs a ready engine waits for the next
 * onInit. The voice list is built once per engine and kept in companion fields shared by all
 * instances. For the Google engine, that list hides network and legacy voices and numbers the rest
 * per language.
 */
package com.pelrira.reader.core.media.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.reader.core.media.tts.interfaces.IOnSpeakerInitListener
import com.pelrira.reader.core.media.tts.models.VoiceInfo
import java.util.Locale

class TTSSpeaker(private val _appContext: Context, private val _initListener: IOnSpeakerInitListener, engine: String?) : TextToSpeech.OnInitListener, IOnLogger {
	private var _engine: String? = engine
	private var _tts: TextToSpeech = TextToSpeech(_appContext, this, _engine)
	private var _initialized: Boolean = false
	private var _speechRate = 0f
	private var _pitch = 0f

	init {
		onLog("Create: $_engine")
		Reporter.addCrashInfo("TTS Create: $_engine")
	}

	override fun onLog(message: String, level: Int) {
		super<IOnLogger>.onLog(message, level)
	}

	val initialized: Boolean
		get() = _initialized

	var engine: String?
		get() = _engine
		set(value) {
			// Setting the same engine does nothing. A new engine clears the shared voice cache and
			// restarts the engine, leaving initialized false until onInit runs again.
			if (value != _engine) {
				cacheVoicesEngine = null
				_engine = value
				onLog("Change Engine: $value")
				Reporter.addCrashInfo("TTS Create Engine: $_engine")
				shutdown()
				_tts = TextToSpeech(_appContext, this, engine)
			}
		}

	fun setSpeechRate(value: Float) {
		_speechRate = value
		// Clamped to 0.2..10, so 15 becomes 10. The value is kept so that onInit can apply it to
		// an engine that is not ready yet.
		if (_speechRate < 0.2f) _speechRate = 0.2f
		if (_speechRate > 10.0f) _speechRate = 10.0f
		onLog("Change SpeechRate: $_speechRate")
		if (_initialized) {
			_tts.setSpeechRate(_speechRate)
		}
	}

	fun setPitch(value: Float) {
		_pitch = value
		if (_pitch < 0.2f) _pitch = 0.2f
		if (_pitch > 10.0f) _pitch = 10.0f
		onLog("Change Pitch: $_pitch")
		if (_initialized) {
			_tts.setPitch(_pitch)
		}
	}

	fun shutdown() {
		onLog("Shutdown")
		_initialized = false
		_tts.shutdown()
	}

	fun stop(): Int {
		onLog("Stop")
		return _tts.stop()
	}

	fun speak(text: CharSequence, utteranceId: String): Int {
		// QUEUE_ADD appends after utterances already queued instead of flushing them, and the
		// engine's status code is returned unchanged.
		val res = _tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId)
		onLog("Speak[$utteranceId, $res]: $text")
		return res
	}

	override fun onInit(status: Int) {
		_initialized = (status == TextToSpeech.SUCCESS)
		onLog("Init: $_initialized")
		Reporter.addCrashInfo("TTS Init: $_initialized; status: $status; _engine: $_engine")
		if (_initialized) {
			_tts.setSpeechRate(_speechRate)
			_tts.setPitch(_pitch)
		}
		// The init listener is told the result either way, but its progress listener is attached
		// only on success.
		val listener = _initListener.onSpeakerInit(_initialized)
		if (_initialized) {
			_tts.setOnUtteranceProgressListener(listener)
		}
	}

	fun currentVoice(): Voice? {
		return _tts.voice
	}

	fun setVoice(value: Voice): Int {
		Reporter.addCrashInfo("TTS Change Voice: ${value.name} ${value.locale.displayName} ")
		val res = _tts.setVoice(value)
		val name = when (res) {
			TextToSpeech.SUCCESS -> "SUCCESS"
			TextToSpeech.ERROR -> "ERROR"
			TextToSpeech.STOPPED -> "STOPPED"
			else -> "FAIL($res)"
		}
		onLog("Change Voice: ${value.name} ${value.locale.displayName} $name")
		return res
	}

	fun defaultVoice(): Voice? {
		return if (!initialized) {
			null
		} else if (_tts.defaultVoice == null) {
			null
		} else if (isFilteredVoices()) {
			// For the Google engine, the default is replaced by the first listed voice with the
			// same language tag, so it is a voice the list shows. This is null when no listed
			// voice matches.
			val tag = _tts.defaultVoice.locale.toLanguageTag()
			voices().firstOrNull { it.voice.locale.toLanguageTag() == tag }?.voice
		} else {
			_tts.defaultVoice
		}
	}

	fun voiceByName(name: String): Voice? {
		return if (!initialized) {
			null
		} else {
			voices().firstOrNull { it.voice.name == name }?.voice
		}
	}

	fun voices(): List<VoiceInfo> {
		// The cache is rebuilt when it is empty or was filled for another engine.
		return if (cacheVoicesEngine.isNullOrEmpty() || cacheVoicesEngine != engine) {
			if (!initialized) {
				listOf()
			} else if (_tts.voices == null) {
				listOf()
			} else {
				val voices = _tts.voices.toMutableList()
				// Sorted by locale display name, and within a name legacy voices come first
				// because false sorts before true.
				voices.sortWith(compareBy({ it.locale.displayName }, { !it.features.contains(VOICE_FEATURE_LEGACY_SET_LANGUAGE_VOICE) }))
				val filteredVoices = mutableListOf<VoiceInfo>()
				if (isFilteredVoices()) {
					// Google engine: skip network and legacy voices, number the remaining ones per language
					var lastGoogleVoice = Voice("-", Locale("-"), Voice.QUALITY_LOW, Voice.LATENCY_LOW, false, null)
					var lastLang = ""
					var lastLangNum = 1
					for (voice in voices) {
						if (voice.isNetworkConnectionRequired) continue
						if (voice.features.contains(VOICE_FEATURE_LEGACY_SET_LANGUAGE_VOICE)) {
							lastGoogleVoice = voice
						} else {
							// Each kept voice is expected to follow a legacy voice of its
							// language; a mismatch is only logged.
							if (lastGoogleVoice.locale.toLanguageTag() != voice.locale.toLanguageTag()) {
								onLog("!!! Unsorted voice languageTag: $voice    LEG(${lastGoogleVoice.locale.toLanguageTag()}; ${lastGoogleVoice.name}) ")
							}
							// Numbering restarts per language tag, so three en-US voices get 1, 2
							// and 3, which VoiceInfo shows as no suffix, " 2" and " 3".
							if (voice.locale.toLanguageTag() == lastLang) {
								lastLangNum++
							} else {
								lastLang = voice.locale.toLanguageTag()
								lastLangNum = 1
							}
							filteredVoices.add(VoiceInfo(voice, num = lastLangNum))
						}
					}
					onLog("Unique google voices: ${filteredVoices.size} out of ${voices.size}")
				} else {
					voices.forEach {
						filteredVoices.add(VoiceInfo(it))
					}
				}
				cacheVoicesEngine = engine
				cacheVoices = filteredVoices.toList()
				cacheVoices
			}
		} else {
			cacheVoices
		}
	}

	fun defaultEngine(): String {
		return _tts.defaultEngine
	}

	companion object {
		private const val VOICE_FEATURE_LEGACY_SET_LANGUAGE_VOICE = "legacySetLanguageVoice"
		private var cacheVoicesEngine: String? = null
		private var cacheVoices: List<VoiceInfo> = listOf()
	}

	private fun isFilteredVoices(): Boolean {
		return engine == "com.google.android.tts"
	}
}
