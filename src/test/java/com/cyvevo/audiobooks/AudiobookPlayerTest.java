package com.cyvevo.audiobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** An mp3 opened from the library shows the audiobook player, which plays it in its service with a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudiobookPlayerTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private ServiceController<AudiobookPlayerService> player;

    @Before
    public void setUp() {
        LibraryTestSetup.INSTANCE.start(app);
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() {
        // The playing service saves its position into the open book every few seconds: it ends here,
        // or it would write into the books of the tests that follow.
        if (player != null) player.destroy();
        LibraryTestSetup.INSTANCE.stop();
    }

    @Test
    public void anOpenedAudiobookPlaysWithItsNotification() throws Exception {
        File book = new File(app.getFilesDir(), "Books/story.mp3");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        player = Robolectric.buildService(AudiobookPlayerService.class).create();
        AudiobookPlayerService service = player.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudiobookPlayerService.class), service.onBind(null));
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && reader.getChapters() == null; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(reader.isAudiobook());
        assertEquals(1, reader.getChapters().size());

        reader.playChapter(0);
        Intent play = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (new ComponentName(app, AudiobookPlayerService.class).equals(i.getComponent())) play = i;
        service.onStartCommand(play, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(service.isPlaying());
        assertEquals(0, service.getChapterIndex());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
