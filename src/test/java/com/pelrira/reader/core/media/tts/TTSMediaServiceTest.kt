/*
 * Builds TTSMediaService under Robolectric with a Koin graph that holds a stub JNI wrapper and a
 * proxy legacy implementation; the wrapper hands out a counting fake player. The test then drives
 * the audio-focus listener that the service last registered. A transient loss must pause the
 * player once, and a regain must not resume it until an intent enabling auto focus has gone
 * through onStartCommand; after that, a gain resumes it once. Koin is started before the test and
 * stopped after it.
 */
package com.pelrira.reader.core.media.tts

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.reader.core.R
import com.pelrira.reader.core.interfaces.IJniWrapper
import com.pelrira.reader.core.interfaces.ITTSPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.lang.reflect.Proxy

/** The TTS media service pauses speech when audio focus is lost and resumes it only with auto focus on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TTSMediaServiceTest {
    /**
     * Counts pause and resume calls, so the assertions can tell that a focus change actually
     * reached the player.
     */
    private class Player : ITTSPlayer {
        override var isStarted = true
        override var isPaused = false
        var pauses = 0
        var resumes = 0
        override fun playActor() { isPaused = false }
        override fun pauseActor(isCall: Boolean) { isPaused = true; pauses++ }
        override fun resumeActor() { isPaused = false; resumes++ }
        override fun stopActor() { isStarted = false }
    }

    private val player = Player()

    @Before
    fun start() {
        val jni = object : IJniWrapper {
            override fun getTTSPlayer(): ITTSPlayer = player
            override fun closeTTS() {}
        }
        // The proxy answers every call with false when the return type is primitive boolean and
        // with null otherwise.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as ILegacyImplementation
        startKoin { modules(module { single<IJniWrapper> { jni }; single { legacy } }) }
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Gives ShadowMediaPlayer media info for the raw tick sound, 30 ms long with no
        // preparation delay, because the shadow refuses data sources it has no info for.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(ctx, Uri.parse("android.resource://${ctx.packageName}/${R.raw.tick}")),
            ShadowMediaPlayer.MediaInfo(30, 0))
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun focusLossPausesAndRegainResumesOnlyWithAutoFocus() {
        val service = Robolectric.buildService(TTSMediaService::class.java).create().get()
        val am = ApplicationProvider.getApplicationContext<Context>().getSystemService(AudioManager::class.java)

        shadowOf(am).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(1, player.pauses)
        shadowOf(am).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals("without auto focus speech stays paused", 0, player.resumes)

        // Auto focus is turned on through onStartCommand, the same path a started intent takes to
        // reach the service.
        service.onStartCommand(Intent("tts.action.enable_auto_focus").putExtra("EXTRA_ENABLE_AUTO_FOCUS", true), 0, 1)
        shadowOf(am).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1, player.resumes)
    }
}
