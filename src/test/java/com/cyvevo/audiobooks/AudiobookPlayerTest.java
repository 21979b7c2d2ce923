/*
 * Tests that an mp3 opened in ReaderActivity is treated as an audiobook with one chapter per file,
 * and is played by AudiobookPlayerService. Robolectric cannot start services, so the tests find
 * the start intent that the reader sent, and build the service and feed it that intent. They hand
 * the service's binder to the reader's connection and advance the main looper to let playback and
 * callbacks run. Media durations come from ShadowMediaPlayer. The second test also checks the
 * on-screen play button, pausing, and resuming after the book is reopened.
 */
package com.cyvevo.audiobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.TOCItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** An mp3 opened from the library shows the audiobook player, which plays it in its service with a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudiobookPlayerTest {
    /**
     * Robolectric's application: it is the context for files and the shadow used to see started
     * and bound services.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The service controller of the current test, kept so tearDown can destroy it.
     */
    private ServiceController<AudiobookPlayerService> player;

    @Before
    public void setUp() {
        // Starts the library setup for every test. tearDown stops it again.
        LibraryTestSetup.INSTANCE.start(app);
        // Clears any default uncaught-exception handler, so an exception on another thread is not
        // routed to a handler left in place.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() {
        // The playing service saves its position into the open book every few seconds: it ends here,
        // or it would write into the books of the tests that follow.
        if (player != null) player.destroy();
        // Runs after the service is destroyed, so no position save reaches the library once it is
        // stopped.
        LibraryTestSetup.INSTANCE.stop();
    }

    @Test
    public void anOpenedAudiobookPlaysWithItsNotification() throws Exception {
        // The file only needs to exist with an mp3 name and an ID3 header. Its length comes from
        // the media info provider below.
        File book = new File(app.getFilesDir(), "Books/story.mp3");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        // Every data source reports a length of 60000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        player = Robolectric.buildService(AudiobookPlayerService.class).create();
        AudiobookPlayerService service = player.get();
        // Any bind to the player service receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudiobookPlayerService.class), service.onBind(null));
        // Sets prf.display.main_thread to "true" through the JNI wrapper before the reader opens.
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
        // Advances the main looper 50 ms at a time, for up to 10 seconds of wall time, until the
        // reader has loaded its chapters.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && reader.getChapters() == null; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(reader.isAudiobook());
        assertEquals(1, reader.getChapters().size());

        reader.playChapter(0);
        Intent play = null;
        // Takes the last start intent aimed at the player service and skips any others.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (new ComponentName(app, AudiobookPlayerService.class).equals(i.getComponent())) play = i;
        // Delivers the intent by hand, because Robolectric does not start services.
        service.onStartCommand(play, 0, 1);
        // Advancing 500 ms lets the service post its playback and foreground notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(service.isPlaying());
        assertEquals(0, service.getChapterIndex());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** The player's screen shows its controls; a tap on play plays the mp3 itself, a tap on pause keeps the position, and the book reopens there. */
    @Test
    public void aTapOnPlayPlaysTheMp3AndTheBookReopensWhereItPaused() throws Exception {
        File book = new File(app.getFilesDir(), "Audiobooks/tale.mp3");
        book.getParentFile().mkdirs();
        // A frame of 417 bytes gives 383 × 417 = 159711 bytes. That matches the 9981 ms registered
        // for the file below.
        byte[] frames = new byte[383 * 417]; // 383 MPEG-1 layer III frames at 128 kbit/s and 44.1 kHz: 9.98 s
        // Only the first three bytes of each frame are set, and the rest of the frame is zeros.
        for (int i = 0; i < frames.length; i += 417) { frames[i] = (byte) 0xFF; frames[i + 1] = (byte) 0xFB; frames[i + 2] = (byte) 0x90; }
        Files.write(book.toPath(), frames);
        // The player is handed the open file: its source is named by the file that the descriptor is open on.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                Field f = FileDescriptor.class.getDeclaredField("fd");
                f.setAccessible(true);
                // It reads the descriptor's number by reflection and resolves /proc/self/fd/<n>.
                // This works only where that directory exists, such as on Linux.
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))).toString();
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        // The key is the canonical path, which matches the resolved link that the transform
        // returns.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(book.getCanonicalPath()), new ShadowMediaPlayer.MediaInfo(9981, 0));
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true);
        ActivityController<ReaderActivity> opened = open(book);
        assertTrue(opened.get().isAudiobook());
        TOCItem track = (TOCItem) opened.get().getChapters().get(0);
        // The chapter's URI carries the duration as a query parameter.
        assertEquals("file://" + book.getPath() + "?duration=9981", track.getUri());
        assertEquals("tale.mp3", track.getText());
        View play = opened.get().findViewById(R.id.button_play_pause);
        int[] at = new int[2];
        play.getLocationInWindow(at);
        // The button must be shown, have a height, and end inside the root view, so a tap could
        // reach it.
        assertTrue(play.isShown() && play.getHeight() > 0 && at[1] + play.getHeight() <= play.getRootView().getHeight());
        assertNotNull(((ImageButton) play).getDrawable());

        // The first tap starts playback, and the second, after 4 s, pauses it.
        play.performClick();
        AudiobookPlayerService service = started();
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        play.performClick();
        int paused = service.getCurrentPlayingPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 4 s of play the position is at least 4000 ms, and it stays the same through a
        // further second while paused.
        assertTrue(!service.isPlaying() && paused >= 4000 && service.getCurrentPlayingPosition() == paused);

        // The service is destroyed along with the reader, so the reopened book must get its
        // position from what the service saved.
        opened.pause().stop().destroy();
        player.destroy();
        open(book);
        service = started();
        // Playback resumes 1 to 2 seconds before the pause point. For example, a pause at 4000 ms
        // must resume between 2000 and 3000 ms.
        assertTrue(service.isPlaying() && service.getCurrentPlayingPosition() >= paused - 2000 && service.getCurrentPlayingPosition() <= paused - 1000);
    }

    /** Opens the book in the reader; the player service is not running yet, so the reader's bind waits for its start. */
    private ActivityController<ReaderActivity> open(File book) throws Exception {
        // The reader's bind gets no binder at this point. started() later passes it one, once the
        // service has been built from the start intent.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudiobookPlayerService.class));
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup();
        // This waits for the chapter list just as the first test does.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && reader.get().getChapters() == null; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return reader;
    }

    /** Runs the player service that the app started and answers the reader's bind with its binder, as the phone would. */
    private AudiobookPlayerService started() {
        ComponentName name = new ComponentName(app, AudiobookPlayerService.class);
        Intent play = null;
        // Takes the newest start intent aimed at the player service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (name.equals(i.getComponent())) play = i;
        // This replaces the field, so tearDown, and the next call after a reopen, destroy this
        // instance.
        player = Robolectric.buildService(AudiobookPlayerService.class).create();
        player.get().onStartCommand(play, 0, 1);
        List<ServiceConnection> binds = shadowOf(app).getBoundServiceConnections();
        // The reader's connection is taken to be the last one bound. It receives the new service's
        // binder.
        binds.get(binds.size() - 1).onServiceConnected(name, player.get().onBind(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return player.get();
    }
}
