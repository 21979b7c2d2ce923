/*
 * Connects the native reader's text-to-speech actor to Android speech output through a TTSSpeaker.
 * Play, pause, resume and stop requests go to native code through TTSJNI.actorCommand0, using the
 * numbers that processCommands handles when they come back as callbacks; those callbacks set
 * started and paused, update the TTS selections on the screen manager, and notify the GUI and the
 * media service. Text comes in through processText and waits in pending_texts. speakMore moves it
 * into speaking_texts and hands it to the engine, and ProgressListener removes each entry as the
 * engine reports it. Most operations do nothing until the speaker has reported a successful init
 * through onSpeakerInit. A sleep timer counted in minutes in elapsedTime stops reading when it
 * runs out.
 */
package com.cyvevo.bookviewer.lib;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderContextEvents;
import com.pelrira.reader.core.interfaces.ITTSPlayer;
import com.pelrira.reader.core.media.tts.TTSMediaService;
import com.pelrira.reader.core.media.tts.TTSSpeaker;
import com.pelrira.reader.core.media.tts.interfaces.IOnSpeakerInitListener;
import com.pelrira.reader.core.media.tts.models.Utterance;
import com.pelrira.reader.core.media.tts.models.VoiceInfo;

import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import libnative.media.TTSJNI;

/**
 * Acts as the player the reader UI drives and as the speaker's init listener; the speaker receives
 * the ProgressListener from onSpeakerInit.
 */
@SuppressWarnings("unused")
public final class ScrTTS extends NativeHandleWrapper implements ITTSPlayer, IOnSpeakerInitListener {

    private static final String TAG = "tts";
    public final JniWrapper jdev;
    /**
     * Key of the screen manager whose TTS selections are shown, or 0 when there is none; it is
     * looked up again with findScrManager on each use, so no manager reference is held.
     */
    private long smgr_id;
    /**
     * Utterances not yet given to the engine; changed only while holding the lock on this object.
     */
    private final LinkedList<Utterance> pending_texts;
    /**
     * Utterances given to the engine, in speaking order; onStart trims its head so the head is the
     * utterance now playing.
     */
    private final LinkedList<Utterance> speaking_texts;
    /**
     * Source of utterance ids; stopCallback resets it to 0.
     */
    private int text_counter;
    public final TTSSpeaker speaker;
    private boolean started;
    private boolean paused;
    /**
     * Set once updateScrSelection has checked the current head; cleared whenever the head or the
     * shown selections change, so the check runs again.
     */
    private boolean scr_sel_shown;
    private String playFromUri;
    private String playUptoUri;
    /**
     * Engine name from the prf.tts.engine property, kept even when empty so onSpeakerInit can fall
     * back to the speaker's default engine.
     */
    private String the_engine;

    /**
     * Builds a locale from three-letter codes so it can match the doc.tts-language property, e.g.
     * en_US becomes "eng_USA"; returns null for null.
     */
    public static Locale normalizeLocaleISO3(final Locale locale){
        if (locale == null){
            return null;
        } else {
            return new Locale(locale.getISO3Language(), locale.getISO3Country(), locale.getVariant());
        }

    }

    /**
     * Engine choice: the prf.tts.engine property, or the default engine name saved in preferences
     * when that property is empty; rate and pitch default to 1. Passing this as listener means
     * onSpeakerInit runs when the speaker reports its init result.
     */
    ScrTTS(long ptr, JniWrapper jdev, ScrManager mgr) {
        super(ptr);
        this.jdev = jdev;
        this.smgr_id = mgr != null ? mgr.smgr_id : 0;
        pending_texts = new LinkedList<>();
        speaking_texts = new LinkedList<>();
        the_engine = jdev.getPropertyValue("prf.tts.engine");
        String engine = the_engine;
        if (engine == null || engine.isEmpty()){
            engine = GlobalUtils.getReaderSharedPreference().getString("reader.tts.default_engine_name", "");
        }
        speaker    = new TTSSpeaker(GlobalUtils.getApplication(), this, engine);
        speaker.setSpeechRate(jdev.getPropertyFloat("prf.tts.speech_rate", 1));
        speaker.setPitch(     jdev.getPropertyFloat("prf.tts.pitch",       1));
        // Started here and stopped in release.
        TTSMediaService.startService(GlobalUtils.getApplication());
    }

    public boolean isInitialized() {
        return speaker.getInitialized();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * Stores the key and passes it to native code; 0 when mgr is null.
     */
    public void setScrManager(ScrManager mgr) {
        smgr_id = mgr != null ? mgr.getObjPtr() : 0;
        TTSJNI.setScrManager0(getObjPtr(), smgr_id);
    }

    public long getScrManagerId(){
        return smgr_id;
    }

    /**
     * With a null or empty name it uses the speaker's default engine and saves that name in
     * preferences; the constructor reads that entry on the next start.
     */
    public void initSpeechEngine(String preferred_engine_name) {
        the_engine = preferred_engine_name;
        if (preferred_engine_name == null || preferred_engine_name.isEmpty()){
            preferred_engine_name = speaker.defaultEngine();
            GlobalUtils.getReaderSharedPreference().edit().putString("reader.tts.default_engine_name", preferred_engine_name).apply();
        }
        speaker.setEngine(preferred_engine_name);
        ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSChangeEngine);
    }

    /**
     * Voice order: the voice saved by name, then the first voice whose three-letter locale string
     * equals doc.tts-language, then the speaker's default voice. If none is found, the current
     * voice is left as it is.
     */
    private void initVoice() {
        String name = GlobalUtils.getReaderSharedPreference().getString("reader.tts.selected_voice", "");
        Voice voice = speaker.voiceByName(name);
        if (voice == null) {
            String docLang = jdev.getPropertyValue("doc.tts-language");
            if (docLang != null && !docLang.isEmpty()){
                List<VoiceInfo> voices = speaker.voices();
                for (int i = 0; i < voices.size(); i++) {
                    if (docLang.equals(normalizeLocaleISO3(voices.get(i).getVoice().getLocale()).toString())){
                        voice = voices.get(i).getVoice();
                        // The property is cleared after a match, so the document language chooses
                        // the voice only once.
                        jdev.setPropertyValue("doc.tts-language", "", true);
                        break;
                    }
                }
            }
        }
        if (voice == null) {
            voice = speaker.defaultVoice();
        }
        if (voice != null) {
            speaker.setVoice(voice);
        }
    }

    /** The pitch of the voice (1 is normal), as the TTS pitch setting gives it. */
    public void setPitchValue(float pitch) {
        speaker.setPitch(pitch);
    }

    /** The speed of the voice (1 is normal). */
    public void setSpeechRate(float rate) {
        speaker.setSpeechRate(rate);
    }

    /**
     * Does nothing before init. Only on SUCCESS does it refresh the GUI and send the voice name to
     * native code as command 1; an exception from the speaker counts as LANG_NOT_SUPPORTED.
     */
    public void setVoice(final Voice voice) {
        if (speaker.getInitialized()){
        int result;
            try {
                result = speaker.setVoice(voice);
            } catch (Exception e) {
                Log.e(TAG, e, "bad voice: " + voice);
                result = TextToSpeech.LANG_NOT_SUPPORTED;
            }
            if (result == TextToSpeech.SUCCESS) {
                ReaderContext.guiUpdateAll();
                TTSJNI.actorCommand0(getObjPtr(), 1, voice.getName(), null);
            }
        }
    }

    /**
     * Removes TTS selections unless the manager is already exiting, shuts the speaker down, stops
     * the media service and only then releases the native handle.
     */
    @Override
    public void release() {
        ScrManager scm = jdev.findScrManager(smgr_id);
        if (scm != null && !scm.isExiting()) {
            scm.removeSelections(SelectionType.TTS);
        }
        if (speaker.getInitialized()) {
            speaker.shutdown();
            started = false;
            paused = false;
        }
        TTSMediaService.stopService(GlobalUtils.getApplication());
        super.release();
    }

    public void setPlayFromUri(String uri) {
        playFromUri = uri;
    }

    public void setPlayUptoUri(String uri) {
        playUptoUri = uri;
    }

    /**
     * Sends command 4 (resume) once started, otherwise command 2 (start) with the range set by
     * setPlayFromUri and setPlayUptoUri.
     */
    @Override
    public void playActor() {
        if (speaker.getInitialized()) {
            if (!isNativeAlive()) return;
            TTSMediaService.enableAutoFocus(GlobalUtils.getApplication(), true);
            if (started) {
                TTSJNI.actorCommand0(getObjPtr(), 4, null, null);
            } else {
                TTSJNI.actorCommand0(getObjPtr(), 2, playFromUri, playUptoUri);
            }
        }
    }

    @Override
    public void pauseActor(boolean is_call) {
        if (speaker.getInitialized()) {
            // During a call, audio focus handling is left enabled.
            if (!is_call)
                TTSMediaService.enableAutoFocus(GlobalUtils.getApplication(), false);
            if (!isNativeAlive()) return;
            if (started) {
                TTSJNI.actorCommand0(getObjPtr(), 3, null, null);
            }
        }
    }

    @Override
    public void resumeActor() {
        if (speaker.getInitialized()) {
            if (!isNativeAlive()) return;
            TTSMediaService.enableAutoFocus(GlobalUtils.getApplication(), true);
            if (started && paused) {
                TTSJNI.actorCommand0(getObjPtr(), 4, null, null);
            }
        }
    }

    /**
     * Resets the range so the next play starts at the last read position and has no end, and
     * switches off the sleep timer.
     */
    @Override
    public void stopActor() {
        if (speaker.getInitialized()) {
            playFromUri = jdev.getPropertyValue("doc.last_read_position");
            playUptoUri = null;
            TTSMediaService.enableAutoFocus(GlobalUtils.getApplication(), false);
            if (isNativeAlive())
                TTSJNI.actorCommand0(getObjPtr(), 5,   null, null);
            elapsedTime = Integer.MIN_VALUE;
            prevMinute  = Integer.MIN_VALUE;
        }
    }


    /********************
     * Commands/Callbacks
     *******************/
    boolean processCommands(int cmd, String data) {
        // Returns false for unknown commands and when a callback fails, mostly because the speaker
        // is not initialized; data is used only by commands 1 and 6.
        switch (cmd) {
            case 2: return startCallback();
            case 3: return pauseCallback();
            case 4: return resumeCallback();
            case 5: return stopCallback();
            case 1: return setVoiceCallback(data);
            case 6: return checkVoiceCallback(data);
        }
        if (Log.W)
            Log.w(TAG, "processScrTTSCallback with unknown command: " + cmd);
        return false;
    }

    /**
     * Long.MAX_VALUE as key marks the end of the text and queues the final marker; any other key
     * queues text with the next id. A null text becomes "" and speakMore then skips it. Returns
     * false before init.
     */
    boolean processText(String txt, long key, String loc) {
        if (Log.I)
            Log.i(TAG, "play text [sel:%08x]: '%s'", key, txt);
        if (!speaker.getInitialized()) return false;

        txt = (txt == null) ? "" : txt;
        synchronized (ScrTTS.this) {
            if (key == Long.MAX_VALUE) {
                pending_texts.offer(Utterance.finalUtterance(SelectionType.TTS.ordinal()));
            } else {
                pending_texts.offer(Utterance.textUtterance(++text_counter, key, txt, loc, SelectionType.TTS.ordinal()));
            }
        }
        speakMore();

        // Sleep timer: elapsedTime drops by 1 each time text arrives in a new clock minute. The
        // first call only records the minute, so 15 needs 15 such changes; minutes with no
        // incoming text are not counted.
        final int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (elapsedTime >= 0 && minute != prevMinute) {
            if (prevMinute != Integer.MIN_VALUE) elapsedTime--;
            prevMinute = minute;
        }
        // Integer.MIN_VALUE means the timer is off, so only a running timer that reaches 0 stops
        // reading.
        if (elapsedTime <= 0 && elapsedTime > Integer.MIN_VALUE) {
            stopActor();
        }

        return true;
    }

    private boolean setVoiceCallback(String voice) {
        if (Log.I)
            Log.i(TAG, "set voice callback: '%s'", voice);
        if (!speaker.getInitialized())
            return false;
        ReaderContext.guiUpdateAll();
        return true;
    }

    private boolean checkVoiceCallback(String voice) {
        if (Log.I)
            Log.i(TAG, "check voice callback: '%s'", voice);
        return true;
    }

    /**
     * Marks playback started and not paused; queued text is spoken only when the next processText
     * or completion calls speakMore.
     */
    private boolean startCallback() {
        if (Log.I)
            Log.i(TAG, "start callback");
        if (!speaker.getInitialized()) {
            if (Log.W)
                Log.w(TAG, "not initialized");
            return false;
        }
        started = true;
        paused = false;
        ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSPlay);
        TTSMediaService.updateStatus(GlobalUtils.getApplication());
        return true;
    }

    private boolean pauseCallback() {
        if (Log.I)
            Log.i(TAG, "pause callback");
        if (!speaker.getInitialized()) {
            if (Log.W)
                Log.w(TAG, "not initialized");
            return false;
        }
        // paused is set before stopping the engine so speakMore queues nothing while the engine
        // stops; it is restored if the stop fails.
        paused = true;
        if (speaker.stop() != TextToSpeech.SUCCESS) {
            if (Log.W)
                Log.w(TAG, "stop failed");
            paused = false;
            return false;
        }
        synchronized (ScrTTS.this) {
            started = true;
            paused = true;
            // Taking from the back and adding to the front puts the unfinished utterances back
            // ahead of the pending ones in their old order, so they are spoken again from their
            // start on resume.
            while (!speaking_texts.isEmpty()) {
                final Utterance u = speaking_texts.removeLast();
                if (Log.I)
                    Log.i(TAG, "will replay %s", u.toString());
                pending_texts.addFirst(u);
            }
            final ScrManager scm = ReaderContext.findScrManager(smgr_id);
            // retry marking the selections if the queue was modified meanwhile
            while (scm != null && !scm.isExiting()) {
                try {
                    for (Utterance u : pending_texts) {
                        final ScrSelection s = scm.getScrSelection(u.getSelectionKey());
                        if (s != null) {
                            // Only the first queued utterance stays highlighted; the selections of
                            // the others are hidden until spoken.
                            s.is_deleted = (u != pending_texts.getFirst());
                        }
                    }
                } catch (ConcurrentModificationException ex) {
                    ex.printStackTrace();
                    continue;
                }
                break;
            }
        }
        ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSPause);
        TTSMediaService.updateStatus(GlobalUtils.getApplication());
        return true;
    }

    private boolean resumeCallback() {
        if (Log.I)
            Log.i(TAG, "resume callback");
        if (!speaker.getInitialized()) {
            if (Log.W)
                Log.w(TAG, "not initialized");
            return false;
        }
        paused = false;
        // Nothing is spoken on resume unless started is set, and a failed start leaves it unset.
        if (started) speakMore();
        ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSResume);
        TTSMediaService.updateStatus(GlobalUtils.getApplication());
        return true;
    }

    private boolean stopCallback() {
        if (Log.I)
            Log.i(TAG, "stop callback");
        // Stopping an uninitialized speaker counts as success.
        if (!speaker.getInitialized())
            return true;
        if (speaker.stop() != TextToSpeech.SUCCESS) {
            if (Log.W)
                Log.w(TAG, "stop failed");
            return false;
        }
        synchronized (ScrTTS.this) {
            started = false;
            paused = false;
            final ScrManager scm = ReaderContext.findScrManager(smgr_id);
            if (scm != null && !scm.isExiting()) {
                scm.updateScrElements();
                // Every TTS selection is released and both queues and the id counter are emptied,
                // so a new start begins with an empty queue.
                for (ScrSelection s : scm.getAllSelections()) if (s.type == SelectionType.TTS) {
                    s.release();
                }
            }
            pending_texts.clear();
            speaking_texts.clear();
            text_counter = 0;
        }
        // A generic selection held by the context dialog that was hidden is shown again.
        if (ReaderContext.ctx_dlg_ssel != null && ReaderContext.ctx_dlg_ssel.is_deleted && ReaderContext.ctx_dlg_ssel.type == SelectionType.GENERIC) {
            ReaderContext.ctx_dlg_ssel.is_deleted = false;
        }
        ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSStop);
        TTSMediaService.updateStatus(GlobalUtils.getApplication());
        return true;
    }

    /**
     * Keeps about 40 characters queued in the engine beyond the utterance currently playing.
     * Utterances with empty text, other than the final marker, are dropped without being tracked.
     */
    private synchronized void speakMore() {
        // Checks the play state on each call, so calls from callbacks are ignored while stopped or
        // paused.
        if (!started || paused) return;
        final int MAX_CHARS_TO_BUFFER = 40;
        // The playing head is not counted, so the engine holds it at any length plus about 40
        // characters, e.g. playing 200 and queued 30 gives 30 < 40, one more of 25 is added, and
        // 55 stops the loop.
        int chars_buffered = calcBufferSizeExcludingFirst();
        while (!pending_texts.isEmpty() && (chars_buffered < MAX_CHARS_TO_BUFFER)) {
            Utterance u = pending_texts.poll();
            if (u != null && (u.isFinal() || !u.getTextToSpeak().isEmpty())) {
                speaking_texts.addLast(u);
                if (Log.I)
                    Log.i(TAG, "speak %s", u.toString());
                // The final marker is sent too: its start, as "finish", stops the reading.
                speaker.speak(u.getTextToSpeak(), u.getUtteranceId());
                chars_buffered = calcBufferSizeExcludingFirst();
                if (Log.I)
                    Log.i(TAG, "speak more, buffer size (excluding first): " + chars_buffered);
                // Native code is told how much text is queued beyond the one playing.
                TTSJNI.setBufferSize0(getObjPtr(), chars_buffered);
                final ScrManager scm = ReaderContext.findScrManager(smgr_id);
                if (scm != null && !scm.isExiting()) {
                    scr_sel_shown = false;
                    final ScrSelection s = scm.getScrSelection(u.getSelectionKey());
                    if (s != null) {
                        s.is_deleted = false;
                    }
                    // Shows the new utterance's selection, asks for a render in 35 ms and clears
                    // scr_sel_shown so updateScrSelection checks visibility again.
                    scm.reader.requestRenderIn(35L, true);
                }
                // When the reader activity is not resumed, it scrolls to the reading position once
                // it resumes.
                if (!ReaderContext.readerActivityResumed) {
                    ReaderContext.readerActivityScrollOnResume = true;
                }
                if (!TextUtils.isEmpty(u.getLocation())) {
                    TTSJNI.setLocation0(getObjPtr(), u.getLocation());
                }
            }
        }
    }
    /**
     * On success it applies the engine and voice, in that order because voices depend on the
     * engine. The init result goes to native code and the media service either way, and the
     * returned listener receives the engine's progress events.
     */
    @Override
    public UtteranceProgressListener onSpeakerInit(boolean initialized) {
        if (initialized){
            initSpeechEngine(the_engine);
            initVoice();
        }
        if (isNativeAlive())
            TTSJNI.setInitialized0(getObjPtr(), initialized);
        TTSMediaService.updateStatus(GlobalUtils.getApplication());
        return new ProgressListener();
    }

    final class ProgressListener extends UtteranceProgressListener{
        @Override
        public void onStart(String utteranceId){
            // "finish" is the id of the final marker, so its start ends reading both on the native
            // side and here.
            if ("finish".equals(utteranceId)){
                stopActor();
                stopCallback();
                return;
            }
            Utterance u;
            // Drops every head entry whose id differs from the one that started, since the engine
            // has moved past them. The loop ends at the match, at an empty queue, or when a
            // removal finds nothing.
            do {
                u = speaking_texts.peek();
            } while (u != null &&
                    !u.getUtteranceId().equals(utteranceId) &&
                    removeSpeakingUtterance(u.getUtteranceId()));
            // Only the utterance that started gets its selection shown, and only while started.
            u = speaking_texts.peek();
            if (u != null && started) {
                final ScrManager scm = ReaderContext.findScrManager(smgr_id);
                if (scm != null && !scm.isExiting()) {
                    final ScrSelection s = scm.getScrSelection(u.getSelectionKey());
                    if (s != null) s.is_deleted = false;
                }
            }
        }

        /**
         * Both completion and error free the utterance the same way, so a failed utterance does
         * not block the queue.
         */
        @Override
        public void onDone(String utteranceId){
            removeSpeakingUtterance(utteranceId);
        }

        @Override
        public void onError(String utteranceId){
            removeSpeakingUtterance(utteranceId);
        }
    };

    /**
     * Sum of text lengths except the head, e.g. lengths 200, 30 and 25 give 55; callers hold the
     * lock on this object.
     */
    int calcBufferSizeExcludingFirst() {
        boolean skip_first = true;
        int buffer_size = 0;
        for (Utterance u : speaking_texts) {
            if (skip_first) {
                skip_first = false;
                continue;
            }
            buffer_size += u.getTextToSpeak().length();
        }
        return buffer_size;
    }

    /**
     * Returns true only when the id was found and removed. After removal it updates the buffer
     * size, refills through speakMore, then removes that utterance's selection and asks for a
     * render.
     */
    boolean removeSpeakingUtterance(String utterance_id) {
        if (Log.I)
            Log.i(TAG, "completed utterance: "+utterance_id);
        // The final marker's id ends reading instead of being looked up.
        if ("finish".equals(utterance_id)) {
            stopActor();
            stopCallback();
            return false;
        }
        Utterance utterance = null;
        int bufer_size;

        synchronized (ScrTTS.this) {
            for (Utterance u : speaking_texts) {
                if (u.getUtteranceId().equals(utterance_id)) {
                    utterance = u;
                    break;
                }
            }
            if (utterance != null) speaking_texts.remove(utterance);
            bufer_size = calcBufferSizeExcludingFirst();
            TTSJNI.setBufferSize0(getObjPtr(), bufer_size);
        }
        if (Log.I)
            Log.i(TAG, "completed utterance, buffer size (excluding first): "+bufer_size);
        speakMore();
        if (utterance != null) {
            final ScrManager scm = ReaderContext.findScrManager(smgr_id);
            if (scm != null && !scm.isExiting()) {
                final ScrSelection s = scm.getScrSelection(utterance.getSelectionKey());
                if (s != null) {
                    s.is_deleted = true;
                    scm.removeSelection(s);
                }
                scr_sel_shown = false;
                scm.reader.requestRenderIn(35L, true);
            }
        }
        return utterance != null;
    }

    public void updateScrSelection() {
        if (!scr_sel_shown) {
            Utterance u = speaking_texts.peek();
            if (u != null) {
                final ScrManager scm = ReaderContext.findScrManager(smgr_id);
                if (scm != null && !scm.isExiting()) {
                    scr_sel_shown = true;
                    final ScrSelection s = scm.getScrSelection(u.getSelectionKey());
                    // Scrolls once per head change, and only when the current selection is off
                    // screen and not hidden.
                    if (s != null && !s.is_visible && !s.is_deleted) {
                        Log.d("ssel vis", "ScrSel [%03d] is not fully visible, jumping to %s", s.getIndex(), s.getStartUri());
                        scm.scrollToUri(s.getStartUri(), false);
                        scm.reader.requestRenderIn(35L, true);
                    }
                }
            }
        }
    }

    /**
     * Sleep timer minutes left; Integer.MIN_VALUE means the timer is off. prevMinute holds the
     * last clock minute counted.
     */
    private int elapsedTime = Integer.MIN_VALUE;
    private int prevMinute  = Integer.MIN_VALUE;
    /**
     * Steps toggleTimer cycles through; the leading 0 only lets an off or run-down timer move to
     * 15.
     */
    private static final int[] timer_intervals = new int[]{0, 15, 30, 45, 60, 90, 120, 180};

    public int getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Moves to the first step above the current value, e.g. off to 15, 15 to 30, a partly run-down
     * 40 to 45, and 180 back to off.
     */
    public void toggleTimer() {
        for (int i = 0; i < (timer_intervals.length-1); ++i) {
            if (elapsedTime <= timer_intervals[i]) {
                elapsedTime = timer_intervals[i+1];
                return;
            }
        }
        elapsedTime = Integer.MIN_VALUE;
        prevMinute  = Integer.MIN_VALUE;
    }
}
