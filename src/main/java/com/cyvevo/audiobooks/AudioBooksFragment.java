/*
 * Runs the audiobook player screen. It takes the open document's top-level table of contents as
 * the chapter list, shows the cover and book details, and passes user actions to a playback
 * service that it starts and binds to. Play commands go out as startService intents that carry a
 * chapter index and a seek position. The bound service is held in a static field next to the cover
 * bitmap. A background scheduler posts a tick to the main thread every 500 ms, which refreshes the
 * seek bar, timer and play button and drives long-press seeking. Broadcasts report a stop, the end
 * of the book and sleep-timer expiry, and Cast session callbacks restart or stop the service.
 */
package com.cyvevo.audiobooks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.JniBookThumbnail;
import com.cyvevo.bookshelf.lib.ThumbKind;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.dialog.TOCDrawerState;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.TOCItem;
import com.cyvevo.util.BlurTransformation;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.groups.LegacyConfigs;
import com.pelrira.core.tools.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

public class AudioBooksFragment extends Fragment implements BookmarkListDialog.OnBookmarkDialogClickListener {
    /**
     * Sleep-timer choices in minutes, in the order the timer dialog lists them. The last entry,
     * Integer.MAX_VALUE, is not a duration but the marker passed to the service for stopping at
     * chapter end. updateUI shows a chapter-end icon when the service reports that marker back.
     */
    private static final int[] sleepIntervals = {5, 10, 20, 30, 40, 50, 60, Integer.MAX_VALUE};
    /**
     * Index into sleepIntervals picked in the open timer dialog; -1 means nothing is picked yet,
     * and the OK handler then does nothing.
     */
    private int currentSleepInterval = -1;

    /**
     * Static, so a cover rendered once survives fragment recreation. onCreateView clears it and
     * playerService only on a fresh start with no saved state.
     */
    private static Bitmap cover;
    /**
     * Set in onServiceConnected and not cleared on disconnect, so the play/pause and seek handlers
     * also check audioServiceBound.
     */
    private static AudiobookPlayerService playerService;

    private ImageButton buttonPlayPause;
    private ImageButton buttonForward;
    private ImageButton buttonRewind;
    private ImageButton buttonBookmarkList;
    private ImageButton buttonSetBookmark;
    private ImageButton buttonInfo;
    private ImageButton buttonSendToBg;
    private ImageButton buttonTimer;
    private ImageButton buttonSpeed;

    private ImageButton buttonHelp;
    private TextView textViewAuthorAndTitle;
    private TextView textViewAuthor;
    private TextView textViewTitle;
    private TextView textViewFormat;
    private TextView textViewPublished;
    private TextView textViewCurrentFile;
    private TextView textViewCurrentPosition;
    private TextView textViewDuration;
    private TextView textViewTimer;
    private String bookTitle = "";
    private String bookAuthor = "";
    private String bookMimetype = "";
    private String bookYear = "";
    private ImageView coverImage;
    private ImageView coverBackgroundImage;
    private String lastReadPositionUri;
    private SeekBar seekBar;
    /**
     * Usable seek-bar range set by initSeekBar. Chapter positions map linearly onto
     * minProgress..maxProgress rather than 0..seekbarMax, which leaves a margin worth 6 dp of
     * screen width at each end.
     */
    private int maxProgress;
    private int minProgress;
    private int seekbarMax;

    private final SessionManagerListenerImpl mSessionManagerListener = new SessionManagerListenerImpl();
    private SessionManager mSessionManager;

    /**
     * True only between onServiceConnected and unbinding. audioServiceBindCalled records that
     * onStart issued a bind, so onStop unbinds even if no connection arrived.
     */
    boolean audioServiceBound = false;
    boolean audioServiceBindCalled = false;
    /**
     * Decides whether onDestroy stops the service and closes the document. It is set in onStart
     * and by StopServiceEnable, and cleared in onSaveInstanceState.
     */
    boolean stopServiceEnabled = false;

    /**
     * Index into tocItems. updateUI overwrites it from the service on each tick, and the broadcast
     * receiver overwrites it from the stop extras.
     */
    public int currentChapterIndex = -1;
    /**
     * previousChapterIndex and previousIsPlaying hold the values from the last update, so the
     * chapter label and play icon are redrawn only when they change.
     */
    private int previousChapterIndex = -1;
    private int currentChapterDuration = 0;
    private boolean isPlaying = false;
    private boolean previousIsPlaying = false;
    /**
     * Resume offset parsed from the last-read-position URI in autoPlayBook, handed to playAudio as
     * the seek extra in the same unit as that URI's offs value.
     */
    private int currentPositionSeconds = 0;
    /**
     * Top-level TOCItem children of the document's table of contents. An item's index is the
     * chapter index exchanged with the service, and checkFilesAndReadChapterNames ensures the list
     * is non-empty before the view is built.
     */
    private List tocItems;

    /**
     * Handle of the current periodic schedule; it is replaced on each reschedule and cancelled by
     * stopSeekbarUpdate.
     */
    private ScheduledFuture mScheduleFuture;

    private final Handler mHandler = new Handler();
    /**
     * Runs on the main thread through mHandler. It refreshes the views from the service, then
     * advances any long-press fast forward or rewind, so both share one tick.
     */
    private final Runnable mPeriodicTask = () -> {
        updateUI();
        processFfRw();
    };
    /**
     * Only supplies timing: its thread never touches views and just posts mPeriodicTask to
     * mHandler. onDestroy shuts it down, after which scheduling is skipped.
     */
    private final ScheduledExecutorService mExecutorService
            = Executors.newSingleThreadScheduledExecutor();
    private Toolbar toolbar;
    private View view;

    /**
     * Long-press fast-forward direction: 1 forward, -1 rewind, 0 idle. It is set by a long click
     * and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private int ffrwFlag = 0;
    /**
     * Counts ticks while a long press is held. processFfRw acts when the count reaches 2 and
     * resets it to 0, so a jump happens every second tick. Starting at 1 makes the first tick of
     * the first long press act at once.
     */
    private int ffrwIntervalCounter = 1;

    boolean allowScroll = true;
    /**
     * Resolved from the Koin container when the fragment is constructed; here only its
     * blurred-background UI setting is read.
     */
    private final Configs configs = KoinJavaComponent.get(Configs.class);

    /**
     * Returns the static reference, which is null before the first connection and can be stale
     * after a disconnect.
     */
    public static AudiobookPlayerService getPlayerService() {
        return playerService;
    }

    /**
     * Re-arms stopping the service in onDestroy, undoing the clear made in onSaveInstanceState.
     */
    public void StopServiceEnable() {
        stopServiceEnabled = true;
    }

    /**
     * Shared by the binds in playAudio and onStart and by the unbind in onStop.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's LocalBinder to reach the service object
            // directly.
            AudiobookPlayerService.LocalBinder binder = (AudiobookPlayerService.LocalBinder) service;
            playerService = binder.getService();
            audioServiceBound = true;
            // Polling starts only once there is a service to poll.
            scheduleSeekbarUpdateAndProcessLongClicks();
            if (Log.D)
                Log.d("AudioBooksFragment", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Stops polling and resets the play icon. Clearing previousIsPlaying makes the next
            // update redraw the icon if playback turns out to be running.
            audioServiceBound = false;
            stopSeekbarUpdate();
            buttonPlayPause.setImageResource(R.drawable.ic_play_arrow);
            previousIsPlaying = false;
            if (Log.D)
                Log.d("AudioBooksFragment", "onServiceDisconnected");
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it also fires while the fragment is
     * stopped.
     */
    private BroadcastReceiver audioControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A stop command closes the whole activity, which leads to onDestroy.
            if (action.equals("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP")) {
                Activity a = getActivity();
                if (a != null)
                    a.finish();
            }
            // End of book and a sleep-timer stop both mark playback stopped. They redraw position,
            // duration, chapter name and timer from the intent extras instead of asking the
            // service.
            if (action.equals("com.cyvevo.audiobooks.END_OF_BOOK_ACTION") || action.equals("com.cyvevo.audiobooks.STOP_BY_TIMER_ACTION")) {
                if (getActivity() != null) {
                    isPlaying = false;
                    previousIsPlaying = false;
                    buttonPlayPause.setImageResource(R.drawable.ic_play_arrow);
                    if (buttonSendToBg != null) {
                        buttonSendToBg.setVisibility(View.INVISIBLE);
                        scaleView(buttonSendToBg, 1, 0);
                    }
                    int currentPosition = intent.getIntExtra("com.cyvevo.audiobooks.STOP_POSITION_EXTRA", 0);
                    currentChapterDuration = intent.getIntExtra("com.cyvevo.audiobooks.DURATION_EXTRA", 0);
                    // Same mapping as updateUI. With minProgress 16 and maxProgress 983, a stop at
                    // 300000 of 600000 gives 16 + 967 × 0.5 = 499.5, truncated to 499.
                    int pr = (int) (minProgress + ((float) (maxProgress - minProgress) * currentPosition / currentChapterDuration));
                    seekBar.setProgress(pr);
                    // Positions are in milliseconds; dividing by 1000 gives the seconds that
                    // DateUtils.formatElapsedTime expects, so 300000 shows as 05:00.
                    String positionStr = DateUtils.formatElapsedTime(currentPosition / 1000);
                    textViewCurrentPosition.setText(positionStr);
                    textViewDuration.setText(DateUtils.formatElapsedTime(currentChapterDuration / 1000));
                    showTimer(false);
                    // previousChapterIndex is synced afterwards so the next updateUI does not
                    // redraw the chapter label again.
                    currentChapterIndex = intent.getIntExtra("com.cyvevo.audiobooks.CHAPTER_EXTRA", 0);
                    textViewCurrentFile.setText(((TOCItem) tocItems.get(currentChapterIndex)).getText());
                    previousChapterIndex = currentChapterIndex;
                }
            }
        }
    };

    /**
     * The receiver is registered before the Cast lookup, so a failed lookup only leaves
     * mSessionManager null, and onStart and onStop then skip the Cast listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP");
        intentFilter.addAction("com.cyvevo.audiobooks.END_OF_BOOK_ACTION");
        intentFilter.addAction("com.cyvevo.audiobooks.STOP_BY_TIMER_ACTION");
        SDKUtils.registerReceiver(requireContext(), audioControlReceiver, intentFilter);

        // Any exception while getting the Cast context is caught, and mSessionManager then stays
        // null.
        try {
            mSessionManager = CastContext.getSharedInstance(GlobalUtils.getApplication()).getSessionManager();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Order matters here. The chapter list must exist before anything indexes it, and the book
     * properties must be read before SetBookInfoViews shows them. setCoverImage must run before
     * SetControlViews so coverImage is set when its click listener is attached, and autoPlayBook
     * comes last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null bundle means a fresh start rather than a recreation, so the static service
        // reference and cover of an earlier book are dropped.
        if (savedInstanceState == null) {
            playerService = null;
            cover = null;
        }
        view = inflater.inflate(R.layout.audiobooks_fragment, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // With no chapter list there is nothing to play, so the activity is finished and no view
        // is returned.
        if (!checkFilesAndReadChapterNames()) {
            Log.e("AudioBooksFragment", "checkFilesAndReadChapterNames() failed, exiting");
            getActivity().finish();
            return null;
        }
        // Read once from the reader's properties; lastReadPositionUri feeds autoPlayBook.
        lastReadPositionUri = ReaderContext.getJniWrapper().getPropertyValue("doc.last_read_position");
        bookTitle = ReaderContext.getJniWrapper().getPropertyValue("doc.book-title");
        bookAuthor = ReaderContext.getDocument().getAllAuthorsString(", ");
        bookMimetype = ReaderContext.getJniWrapper().getPropertyValue("doc.format");
        bookYear = ReaderContext.getJniWrapper().getPropertyValue("doc.publish-year");
        initToolbarAndStatusbar();
        setCoverImage();
        initSeekBar();
        SetBookInfoViews();
        SetControlViews();
        autoPlayBook(savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EdgeToEdgeUtils.clearForActivity(requireActivity());

        // Pads the activity content by the navigation bar's bottom inset and returns the insets
        // unchanged, so other listeners still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().findViewById(android.R.id.content), (v, insets) -> {
            // Apply padding to navigation bar
            Insets insetsBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insetsBars.bottom);
            return insets;
        });

        // Asks for a fresh inset pass so the listener runs for the current window state.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Restores the default AUTO accessibility mode for the screen.
     */
    public void enableAccessibility() {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /**
     * NO_HIDE_DESCENDANTS hides this view and its whole subtree from accessibility services.
     */
    public void disableAccessibility() {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * Handles two layouts. In one, a toolbar becomes the action bar and back goes through the
     * options menu. In the other, a plain exit button calls the back dispatcher.
     */
    private void initToolbarAndStatusbar() {
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setHasOptionsMenu(true);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_app_back);
            toolbar.setNavigationContentDescription(R.string.txt_back);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle(R.string.audiobooks);
            toolbar.setBackground(null);
            setToolbarTitle();

        } else {
            ImageButton backButton = view.findViewById(R.id.button_exit);
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                });
            }
        }
        // On one manufacturer's devices a spacer under the status bar is shown; the layout must
        // then contain statusBarFixView, since the result is not null-checked.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            View mFixView = view.findViewById(R.id.statusBarFixView);
            mFixView.setVisibility(View.VISIBLE);
        }
        // Moves the whole task to the back instead of finishing the activity, so onDestroy does
        // not run.
        if (buttonSendToBg != null) {
            buttonSendToBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    activity.moveTaskToBack(true);
                }
            });
        }

        buttonHelp = view.findViewById(R.id.button_help);
        if (buttonHelp != null) {
            buttonHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows the help as a list of three items with no click handler, one per
                    // SpannableString from makeHelpMessage.
                    new AlertDialog.Builder(getContext()).setItems(makeHelpMessage(), null).setPositiveButton(android.R.string.ok, null).setCancelable(true).show();

                }
            });
        }

    }

    /**
     * Each ImageSpan covers one character: the first of part2, the first of part3, and the first
     * of part5. Those resources must start with a placeholder character for the icon to replace.
     */
    private SpannableString[] makeHelpMessage() {
        SpannableString[] strings = new SpannableString[3];

        String part1 = getString(R.string.audiobooks_help_message_part1);
        String part2 = getString(R.string.audiobooks_help_message_part2);
        String part3 = getString(R.string.audiobooks_help_message_part3);
        String part4 = getString(R.string.audiobooks_help_message_part4);
        String part5 = getString(R.string.audiobooks_help_message_part5);
        String part6 = getString(R.string.audiobooks_help_message_part6);

        String fullString = part1 + part2 + part3;

        SpannableString ss = new SpannableString(fullString);
        strings[0] = ss;
        ImageSpan drawable = new ImageSpan(getContext(), R.drawable.ic_rw_previous_24dp);
        ImageSpan drawable2 = new ImageSpan(getContext(), R.drawable.ic_ff_next_24dp);
        // Example: if part1 has 10 characters, the rewind icon covers index 10, and the forward
        // icon covers index 10 plus part2's length.
        ss.setSpan(drawable, part1.length(), part1.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(drawable2, part1.length() + part2.length(), part1.length() + part2.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String fullString2 = part4 + part5;
        SpannableString ss2 = new SpannableString(fullString2);
        strings[1] = ss2;
        ImageSpan drawable3 = new ImageSpan(getContext(), R.drawable.ic_arrow_drop_down_24dp);
        ss2.setSpan(drawable3, part4.length(), part4.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString(part6);
        strings[2] = ss3;

        return strings;
    }

    /**
     * Both the platform home id and the app's own home id go through the back dispatcher, so back
     * handling stays in one place.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if ((android.R.id.home == itemId) || (R.id.home == itemId)) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (itemId == R.id.send_to_background) {
            getActivity().moveTaskToBack(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the native thumbnail only while the static cover is null, then caches it statically
     * and on the document. runOnUiThread runs the block at once when called on the main thread, as
     * it is from onCreateView.
     */
    private void setCoverImage() {
        coverImage = view.findViewById(R.id.coverImage);
        if (coverImage == null) {
            return;
        }

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Worked: on a 1080 × 2400 display maxSize is max(540, 1200) = 1200, and the thumbnail is
        // requested 900 wide by 1200 high, a 3:4 portrait.
        final int maxSize = Math.max(dm.widthPixels / 2, dm.heightPixels / 2);

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (cover == null) {
                        JniBookThumbnail mIconBook = JniBookThumbnail.getBookThumbnail(ThumbKind.create((maxSize * 3) / 4, maxSize, 2, 0, 2, 0));
                        Bitmap mJniBitmap = mIconBook.getThumbnail(ReaderContext.getDocPath());
                        // With no bitmap there is no cover to show; the finally block still runs.
                        if (mJniBitmap == null) {
                            return;
                        }
                        cover = mJniBitmap;
                        if (ReaderContext.getDocument() != null) {
                            ReaderContext.getDocument().setThumbnail(cover);
                        }
                    }

                    coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    coverImage.setImageBitmap(cover);
                    coverBackgroundImage = view.findViewById(R.id.coverBackgroundImage);
                    // The blurred background and the palette gradient are made only when the
                    // layout has the background view and the UI setting allows it.
                    if (coverBackgroundImage != null && configs.ui.getBlurredBackgroundEnabled()) {
                        Glide.with(getActivity()).load(cover).transform(new BlurTransformation(getActivity(), 20)).into(coverBackgroundImage);
                        // Palette works asynchronously. Its listener puts a top-to-bottom gradient
                        // behind the cover, from the muted colour to the dark vibrant colour,
                        // using 0xFF444444 for any swatch it does not find.
                        Palette.from(cover).generate(new Palette.PaletteAsyncListener() {
                            public void onGenerated(Palette palette) {
                                int[] colors = new int[2];
                                colors[0] = palette.getMutedColor(0xFF444444);
                                colors[1] = palette.getDarkVibrantColor(0xFF444444);
                                GradientDrawable gd = new GradientDrawable(
                                        GradientDrawable.Orientation.TOP_BOTTOM, colors);
                                coverImage.setBackground(gd);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // Frees native thumbnail resources on every path; a rendered cover is already
                    // held in the static field.
                    JniBookThumbnail.destroyAll();
                }


            }
        });
    }

    /**
     * The margin is six dp's worth of progress, based on the screen width in dp. Worked: a bar max
     * of 1000 on a 360 dp wide screen gives minProgress (int)(6000 / 360) = 16 and maxProgress
     * (int)(1000 − 16.67) = 983.
     */
    void initSeekBar() {

        seekBar = view.findViewById(R.id.seekBar);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float h = displaymetrics.widthPixels / displaymetrics.density;
        seekbarMax = seekBar.getMax();
        minProgress = (int) ((seekbarMax * 6) / h);
        maxProgress = (int) (seekbarMax - (seekbarMax * 6) / h);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress outside the margin is pushed back in; setProgress calls this listener
                // again with the clamped value.
                if (progress < minProgress)
                    seekBar.setProgress(minProgress);
                if (progress > maxProgress)
                    seekBar.setProgress(maxProgress);

                // Converts progress back to seconds for the label. Worked with 16..983 and a
                // 600000 ms chapter: progress 500 gives 600000 × 484 / 967 / 1000 ≈ 300.3, shown
                // as 05:00. Nothing is written while the duration is 0.
                int currentPosition = (int) (currentChapterDuration * (seekBar.getProgress() - (float) minProgress) / (maxProgress - minProgress) / 1000);
                if (currentChapterDuration > 0)
                    textViewCurrentPosition.setText(DateUtils.formatElapsedTime(currentPosition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling pauses while dragging so updateUI does not move the thumb under the
                // finger. onStopTrackingTouch restarts it only when a bound service takes the
                // seek.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Log.D)
                    Log.d("AudioBooksFragment", "onStopTrackingTouch");

                if (audioServiceBound && playerService != null) {
                    // Same mapping as the label but kept in milliseconds, measured from the
                    // chapter start.
                    int seekToPosition = (int) (currentChapterDuration * (float) (seekBar.getProgress() - minProgress) / (maxProgress - minProgress));
                    if (Log.D)
                        Log.d("AudioBooksFragment", "onStopTrackingTouch position = " + seekToPosition);
                    // For MP4 the position is shifted by the chapter's start offset before
                    // seeking.
                    if (playerService.isMp4)
                        seekToPosition = convertPositionFromChapterStartToBookStart(seekToPosition);
                    playerService.seekTo(seekToPosition);
                    scheduleSeekbarUpdateAndProcessLongClicks();
                }
            }
        });
    }

    /**
     * Cancels any earlier schedule so only one periodic task runs. The first tick comes 200 ms
     * later, then 500 ms after each tick ends. After onDestroy's shutdown the call is skipped
     * instead of throwing RejectedExecutionException.
     */
    private void scheduleSeekbarUpdateAndProcessLongClicks() {
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown())
            mScheduleFuture = mExecutorService.scheduleWithFixedDelay(
                    () -> mHandler.post(mPeriodicTask),
                    200, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(false) does not interrupt a tick that is running, and a runnable already posted to
     * mHandler still runs once.
     */
    private void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * Each optional view is filled or hidden. Author and title hide when blank after trimming, but
     * format and year hide only when exactly empty.
     */
    private void SetBookInfoViews() {
        textViewAuthorAndTitle = view.findViewById(R.id.textview_author_and_title);
        textViewAuthor = view.findViewById(R.id.textview_author);
        textViewTitle = view.findViewById(R.id.textview_title);
        textViewFormat = view.findViewById(R.id.textview_format);
        textViewPublished = view.findViewById(R.id.textview_published);
        textViewCurrentPosition = view.findViewById(R.id.textview_current);
        textViewDuration = view.findViewById(R.id.textview_duration);
        textViewTimer = view.findViewById(R.id.textview_timer);
        textViewCurrentFile = view.findViewById(R.id.textview_chapter);
        textViewCurrentFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), textViewCurrentFile.getText(), Toast.LENGTH_LONG).show();
            }
        });
        // Setting even a null listener makes the view clickable, so taps on the controls area stop
        // there instead of reaching views beneath.
        view.findViewById(R.id.audio_controls_layout).setOnClickListener(null);

        if (textViewAuthorAndTitle != null) {
            // Worked: author "A" and title "T" give "A - T". A blank author gives just "T" with no
            // separator, and if both are blank the view is hidden.
            String authorTitle = bookAuthor + (bookAuthor.trim().equals("") ? "" : " - ") + bookTitle;
            if (!authorTitle.trim().equals(""))
                textViewAuthorAndTitle.setText(authorTitle);
            else
                textViewAuthorAndTitle.setVisibility(View.GONE);
        }
        if (textViewAuthor != null) {
            if (!bookAuthor.trim().equals(""))
                textViewAuthor.setText(bookAuthor);
            else
                textViewAuthor.setVisibility(View.GONE);
        }
        if (textViewTitle != null) {
            if (!bookTitle.trim().equals(""))
                textViewTitle.setText(bookTitle);
            else
                textViewTitle.setVisibility(View.GONE);
        }
        if (textViewFormat != null) {
            if (!bookMimetype.equals(""))
                textViewFormat.setText(getResources().getString(R.string.audiobooks_format) + ": " + bookMimetype);
            else
                textViewFormat.setVisibility(View.GONE);
        }

        if (textViewPublished != null) {
            if (!bookYear.equals(""))
                textViewPublished.setText(getResources().getString(R.string.audiobooks_published) + ": " + bookYear);
            else
                textViewPublished.setVisibility(View.GONE);
        }
    }

    /**
     * Wires each control. Actions that need the service do nothing while playerService is null,
     * except play, which starts the service.
     */
    private void SetControlViews() {
        MediaRouteButton mediaRouteButton = view.findViewById(R.id.media_route_button);
        if (mediaRouteButton != null) {
            CastButtonFactory.setUpMediaRouteButton(GlobalUtils.getApplication(), mediaRouteButton);
        }

        buttonPlayPause = view.findViewById(R.id.button_play_pause);
        buttonPlayPause.setOnClickListener(view -> {
            // With a bound service this only toggles pause and resume, and it updates the icon and
            // description at once instead of waiting for the next poll.
            if ((audioServiceBound) && playerService != null) {
                if (playerService.isPlaying()) {
                    playerService.pause();
                    buttonPlayPause.setImageResource(R.drawable.ic_play_arrow);
                    buttonPlayPause.setContentDescription(getResources().getString(R.string.cast_play));
                } else {
                    playerService.resume();
                    buttonPlayPause.setImageResource(R.drawable.ic_pause_arrow);
                    buttonPlayPause.setContentDescription(getResources().getString(R.string.cast_pause));
                }

            } else {
                // Without a binding, playback starts from the chapter and seek-bar position shown.
                // The index is first clamped into tocItems' range.
                if (currentChapterIndex < 0)
                    currentChapterIndex = 0;
                if (currentChapterIndex >= tocItems.size())
                    currentChapterIndex = tocItems.size() - 1;
                int seekTo = (int) (currentChapterDuration * (float) (seekBar.getProgress() - minProgress) / (maxProgress - minProgress));
                // A thumb at the far end maps exactly to the duration (progress 983 gives 600000
                // of 600000), so playback restarts from 0 instead of at the end.
                if (seekTo == currentChapterDuration)
                    seekTo = 0;
                playAudio(currentChapterIndex, seekTo);
            }
        });

        buttonForward = view.findViewById(R.id.button_ff);
        buttonForward.setOnClickListener(view -> {
            if (playerService != null) {
                // A short tap jumps once with ffRw(1) or ffRw(-1). A long press instead sets
                // ffrwFlag, and processFfRw repeats jumps with ±3.
                playerService.ffRw(1);
            }
        });
        // Returning true consumes the long click, so no short click fires when the finger lifts.
        buttonForward.setOnLongClickListener(view -> {
            ffrwFlag = 1;
            return true;
        });
        // The touch listener only watches for the lift that ends a long press. It returns false,
        // so click and long-click handling still run.
        buttonForward.setOnTouchListener((view, motionEvent) -> buttonPreviousOrNextonTouch(motionEvent));

        buttonRewind = view.findViewById(R.id.button_rw);
        buttonRewind.setOnClickListener(view -> {
            if (playerService != null) {
                playerService.ffRw(-1);
            }
        });
        buttonRewind.setOnLongClickListener(view -> {
            ffrwFlag = -1;
            return true;
        });
        buttonRewind.setOnTouchListener((view, motionEvent) -> buttonPreviousOrNextonTouch(motionEvent));


        buttonSetBookmark = view.findViewById(R.id.button_set_bookmark);
        buttonSetBookmark.setOnClickListener(view -> {
            if (playerService != null) {
                // The dialog gets the playing state read before the pause on the next line.
                SetBookmarkDialog.newInstance(playerService.isPlaying()).show(getFragmentManager(), "set_bookmark_dialog");
                playerService.pause();
            }

        });

        buttonInfo = view.findViewById(R.id.button_info);
        if (buttonInfo != null) {
            buttonInfo.setOnClickListener(view -> {
                ((ReaderActivity) getActivity()).onAction(Cmd.ShowBookInfo);
            });
        }

        // coverImage was looked up in setCoverImage, which runs earlier in onCreateView; tapping
        // the cover opens the table of contents.
        if (coverImage != null) {
            coverImage.setOnClickListener(view -> {
                ((ReaderActivity) getActivity()).onAction(Cmd.ShowTOC);
            });
        }

        buttonBookmarkList = view.findViewById(R.id.button_bookmark_list);
        if (buttonBookmarkList != null) {
            buttonBookmarkList.setOnClickListener(view -> {
                showBookmarkList();
            });
        }

        // The timer button and the countdown text open the same dialog, and showTimer shows only
        // one of them at a time.
        buttonTimer = view.findViewById(R.id.button_stop_timer);

        buttonTimer.setOnClickListener(view -> {
            showTimerDialog();
        });

        textViewTimer.setOnClickListener(view -> {
            showTimerDialog();
        });

        buttonSpeed = view.findViewById(R.id.button_speed);
        buttonSpeed.setOnClickListener(view -> {
            showSpeedDialog();
        });
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the layout does not shift when the two swap.
     * Hiding also clears the countdown text.
     */
    private void showTimer(boolean bShow) {

        if (bShow) {
            textViewTimer.setVisibility(View.VISIBLE);
            buttonTimer.setVisibility(View.INVISIBLE);
        } else {
            textViewTimer.setVisibility(View.INVISIBLE);
            buttonTimer.setVisibility(View.VISIBLE);
            textViewTimer.setText("");
        }
    }

    /**
     * Acts as a toggle. Any non-negative elapsed time, including the chapter-end marker
     * Integer.MAX_VALUE, counts as a running timer and is turned off by storing Integer.MIN_VALUE;
     * otherwise a single-choice list is offered.
     */
    private void showTimerDialog() {

        if (playerService != null) {
            if (playerService.getElapsedTime() >= 0) {
                playerService.setElapsedTime(Integer.MIN_VALUE);
                showTimer(false);
                Toast.makeText(getContext(), R.string.audio_bookmarks_timer_disabled, Toast.LENGTH_SHORT).show();
            } else {
                currentSleepInterval = -1;
                // A tap only records the choice. The timer is applied when OK is pressed, and
                // Cancel or dismissal leaves it off.
                new AlertDialog.Builder(getContext()).setTitle(R.string.audio_bookmarks_timer_title).setSingleChoiceItems(makeTimerArray(), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentSleepInterval = which;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        if (currentSleepInterval >= 0) {
                            if (sleepIntervals[currentSleepInterval] != Integer.MAX_VALUE) {
                                // Minutes become seconds: choosing 20 stores 1200 and shows 20:00
                                // until updateUI replaces it with the service's countdown.
                                playerService.setElapsedTime(sleepIntervals[currentSleepInterval] * 60);
                                textViewTimer.setText(DateUtils.formatElapsedTime(sleepIntervals[currentSleepInterval] * 60));
                                showTimer(true);
                            } else {
                                // The chapter-end choice passes the marker unchanged and shows the
                                // chapter-end icon instead of a time.
                                playerService.setElapsedTime(sleepIntervals[currentSleepInterval]);
                                textViewTimer.setText(makeEndOfChapterSymbol());
                                showTimer(true);
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).setCancelable(true).show();
            }
        }
    }

    /**
     * Labels match sleepIntervals index for index, so the dialog's choice indexes sleepIntervals
     * directly. The loop skips the last slot, which gets the chapter-end label.
     */
    private String[] makeTimerArray() {
        String[] arr = new String[sleepIntervals.length];
        for (int i = 0; i < arr.length - 1; i++) {
            arr[i] = sleepIntervals[i] + " " + getContext().getResources().getString(R.string.audio_bookmarks_timer_minutes);
        }
        arr[arr.length - 1] = getContext().getResources().getString(R.string.audio_bookmarks_timer_chapter_end);

        return arr;
    }

    /**
     * Speed and pitch are kept as reader properties and shown in tenths with offsets. Speed
     * progress p means (p + 4) / 10 and pitch progress p means (p + 7) / 10. Worked: 1.0 gives
     * speed progress 6 and pitch progress 3, and progress 0 means 0.4x speed and 0.7 pitch.
     */
    private void showSpeedDialog () {
        View v =  getLayoutInflater().inflate(R.layout.audiobooks_speed_dialog,null);
        TextView textViewSpeed = v.findViewById(R.id.textViewSpeed);
        TextView textViewPitch = v.findViewById(R.id.textViewPitch);
        float speed = ReaderContext.getJniWrapper().getPropertyFloat("prf.audiobooks.speed", 1);
        float pitch = ReaderContext.getJniWrapper().getPropertyFloat("prf.audiobooks.pitch", 1);

        // String.format uses the default locale, so the decimal separator follows the device.
        textViewSpeed.setText(getResources().getString(R.string.label_tts_speed)+ String.format(" %.1fx", speed));
        textViewPitch.setText(getResources().getString(R.string.label_tts_pitch)+ String.format(" %.1f", pitch));

        SeekBar seekBarSpeed = v.findViewById(R.id.seekBarSpeed);
        seekBarSpeed.setProgress(Math.round(speed*10.f-4));
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarSpeed, int progress, boolean fromUser) {
                textViewSpeed.setText(getResources().getString(R.string.label_tts_speed)+ String.format(" %.1fx", (seekBarSpeed.getProgress()+4)/10.f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarSpeed) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarSpeed) {

            }
        });
        SeekBar seekBarPitch = v.findViewById(R.id.seekBarPitch);
        seekBarPitch.setProgress(Math.round(pitch*10.f-7));
        seekBarPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarPitch, int progress, boolean fromUser) {
                textViewPitch.setText(getResources().getString(R.string.label_tts_pitch)+ String.format(" %.1f", (seekBarPitch.getProgress()+7)/10.f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarPitch) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarPitch) {

            }
        });

        // Nothing changes until OK. Both values are then written to the reader properties and, if
        // a service exists, passed to it.
        new AlertDialog.Builder(getContext()).setTitle(R.string.audio_speed_title).setView(v).setPositiveButton(
                android.R.string.ok, (dialog, which) -> {
                    float newSpeed = (seekBarSpeed.getProgress() + 4) / 10.f;
                    float newPitch = (seekBarPitch.getProgress() + 7) / 10.f;

                    ReaderContext.getJniWrapper().setPropertyValue("prf.audiobooks.speed", String.valueOf(newSpeed), true);
                    ReaderContext.getJniWrapper().setPropertyValue("prf.audiobooks.pitch", String.valueOf(newPitch), true);

                    if (playerService != null) {
                        playerService.setSpeedAndPitch(newSpeed, newPitch);
                    }
                }).setNegativeButton(android.R.string.cancel, null).setCancelable(true).show();



    }

    /**
     * Ends a long-press seek. On lift or cancel the flag is cleared, and playback resumes if the
     * service is paused, since processFfRw pauses it while jumping. It always returns false so the
     * button's own handling goes on.
     */
    boolean buttonPreviousOrNextonTouch(MotionEvent event) {

        if (ffrwFlag == 0)
            return false;

        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            ffrwFlag = 0;
            if (playerService != null && !playerService.isPlaying()) {
                playerService.resume();
            }
        }
        return false;
    }

    /**
     * Succeeds only for an open document whose TOC root has children; those children, not deeper
     * levels, become the chapter list.
     */
    private boolean checkFilesAndReadChapterNames() {
        Document document = ReaderContext.getDocument();
        if (document != null && document.isOpen()) {
            TOCItem bookToc = document.getTOC();
            if (bookToc != null && !bookToc.isLeaf()) {
                tocItems = bookToc.getChildren();
                if (tocItems != null && !tocItems.isEmpty())
                    return true;
            }
        }
        return false;
    }

    /**
     * Resumes from the saved position only on a fresh start with no active player service. The URI
     * must have the scheme pbr and integer page and offs parameters.
     */
    private void autoPlayBook(Bundle savedInstanceState) {
        boolean autoPlayFlag = false;

        if (savedInstanceState == null && !AudiobookPlayerService.isServiceActive()) {
            if (!TextUtils.isEmpty(lastReadPositionUri)) {

                Uri uri = Uri.parse(lastReadPositionUri);
                if ("pbr".equals(uri.getScheme())) {
                    autoPlayFlag = true;
                    try {
                        // page picks the chapter and is clamped into tocItems. A missing or
                        // non-numeric value makes parseInt throw, which cancels auto play.
                        currentChapterIndex = Integer.parseInt(uri.getQueryParameter("page"));
                        if (currentChapterIndex < 0)
                            currentChapterIndex = 0;
                        if (currentChapterIndex >= tocItems.size())
                            currentChapterIndex = tocItems.size() - 1;
                    } catch (Exception e) {
                        autoPlayFlag = false;
                    }
                    try {
                        currentPositionSeconds = Integer.parseInt(uri.getQueryParameter("offs"));
                        // Offset 0 in chapter 0 is the very start and is not auto-played.
                        // Otherwise the offset is wound back by 2000 and floored at 0, so offs
                        // 12500 becomes 10500 and offs 1500 becomes 0.
                        if ((currentPositionSeconds == 0) && (currentChapterIndex == 0))
                            autoPlayFlag = false;
                        currentPositionSeconds -= 2000;
                        if (currentPositionSeconds < 0)
                            currentPositionSeconds = 0;

                    } catch (Exception e) {
                        autoPlayFlag = false;
                    }
                    if (autoPlayFlag) {
                        playAudio(currentChapterIndex, currentPositionSeconds);
                    }
                }
            }

        }
    }

    /**
     * Sends the chapter and seek as extras with startService on every call, then binds only if not
     * already bound. Bind flags 0 do not create the service, which is why it is started first.
     * Failures are logged and dropped.
     */
    public void playAudio(int chapterIndex, int seekTo) {

        try {
            Intent playerIntent = new Intent(getActivity(), AudiobookPlayerService.class);
            playerIntent.putExtra("CHAPTER_INDEX_EXTRA", chapterIndex);
            playerIntent.putExtra("SEEK_EXTRA", seekTo);
            getActivity().startService(playerIntent);
            if (!audioServiceBound)
                getActivity().bindService(playerIntent, serviceConnection, 0);
        } catch (Exception e) {
            Log.e("AudioBooksFragment", e, "Can't play audio: " + e.getMessage());
            return;
        }
    }

    /**
     * Unlike autoPlayBook, missing or bad parameters fall back to chapter 0 and offset 0, with no
     * clamping or rewind. Empty and non-pbr URIs are ignored.
     */
    public void playUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Uri u = Uri.parse(uri);
            if ("pbr".equals(u.getScheme())) {
                int currentChapter = 0;
                int offset = 0;
                try {
                    currentChapter = Integer.parseInt(u.getQueryParameter("page"));
                } catch (Exception e) {
                }
                try {
                    offset = Integer.parseInt(u.getQueryParameter("offs"));
                } catch (Exception e) {
                }
                playAudio(currentChapter, offset);
            }
        }
    }

    /**
     * Runs on each tick on the main thread. It stops early if there is no service or view, and it
     * ignores chapter indexes outside tocItems.
     */
    private void updateUI() {
        if (playerService == null)
            return;
        View mainView = getView();
        if (mainView == null)
            return;
        if (Log.V)
            Log.v("AudioBooksFragment", "updateUI");

        long currentPosition = playerService.getChapterPosition();
        currentChapterDuration = playerService.getChapterDuration();
        currentChapterIndex = playerService.getChapterIndex();

        if (currentChapterIndex < 0 || currentChapterIndex >= tocItems.size())
            return;

        if (currentChapterIndex != previousChapterIndex) {
            textViewCurrentFile.setText(((TOCItem) tocItems.get(currentChapterIndex)).getText());
            // Only the first TOCDrawerState among the activity's fragments is told about the new
            // chapter.
            for (Fragment fragment : ((ReaderActivity) getActivity()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TOCDrawerState) {
                    TOCDrawerState drawerState = (TOCDrawerState) fragment;
                    drawerState.updateCurrentPlayingChapter();
                    break;
                }
            }
        }
        previousChapterIndex = currentChapterIndex;
        isPlaying = playerService.isPlaying();

        if (isPlaying != previousIsPlaying) {
            buttonPlayPause.setImageResource(isPlaying ? R.drawable.ic_pause_arrow : R.drawable.ic_play_arrow);
            if (buttonSendToBg != null)
                scaleView(buttonSendToBg, isPlaying ? 0 : 1, isPlaying ? 1 : 0);
        }
        previousIsPlaying = isPlaying;
        // Position and timer views keep their last values while the service reports a negative
        // position or zero duration, which also keeps the division below from dividing by zero.
        if (currentPosition < 0 || currentChapterDuration == 0)
            return;

        if (Log.V)
            Log.v("------------", "currentChapterDuration= " + currentChapterDuration);

        // Worked with 16..983: position 300000 of 600000 gives 16 + 967 × 0.5 = 499.5, truncated
        // to 499.
        int pr = (int) (minProgress + ((float) (maxProgress - minProgress) * currentPosition / currentChapterDuration));

        seekBar.setProgress(pr);
        String positionStr = DateUtils.formatElapsedTime(currentPosition / 1000);
        String durationStr = DateUtils.formatElapsedTime(currentChapterDuration / 1000);
        textViewCurrentPosition.setText(positionStr);
        textViewDuration.setText(durationStr);

        // Integer.MAX_VALUE shows the chapter-end icon and a positive value shows a countdown in
        // seconds. Zero or less, including the Integer.MIN_VALUE stored when the timer is turned
        // off, hides it.
        int timerSeconds = playerService.getElapsedTime();

        if (timerSeconds != Integer.MAX_VALUE) {
            if (timerSeconds > 0) {
                showTimer(true);
                textViewTimer.setText(DateUtils.formatElapsedTime(timerSeconds));
            } else
                showTimer(false);
        } else {
            showTimer(true);
            textViewTimer.setText(makeEndOfChapterSymbol());
        }

    }

    /**
     * Repeats the long-press jump every second tick, about once a second at the 500 ms delay.
     * Playback is paused while jumping and ffRw gets ±3; buttonPreviousOrNextonTouch resumes it on
     * release.
     */
    private void processFfRw() {
        if (playerService == null)
            return;

        if (ffrwFlag != 0) {

            ffrwIntervalCounter++;

            if (ffrwIntervalCounter == 2) {
                ffrwIntervalCounter = 0;
                if (audioServiceBound && playerService != null) {
                    if (playerService.isPlaying()) {
                        playerService.pause();
                    }
                    playerService.ffRw(ffrwFlag * 3);
                }
            }
        }

    }

    /**
     * Binds without auto-create, so it connects only to a service that playAudio has started;
     * audioServiceBindCalled lets onStop make the matching unbind.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!audioServiceBound) {
            Intent playerIntent = new Intent(getActivity(), AudiobookPlayerService.class);
            getActivity().bindService(playerIntent, serviceConnection, 0);
            audioServiceBindCalled = true;
        }
        if (mSessionManager != null) {
            CastContext.getSharedInstance()
                    .addCastStateListener(mSessionManagerListener);
            mSessionManager.addSessionManagerListener(mSessionManagerListener);
        }
        // Re-arms stopping on destroy after onSaveInstanceState cleared it.
        stopServiceEnabled = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding also stops polling; a started service keeps running after unbind.
        if (audioServiceBound || audioServiceBindCalled) {
            getActivity().unbindService(serviceConnection);
            audioServiceBound = false;
            stopSeekbarUpdate();
        }
        if (mSessionManager != null) {
            CastContext.getSharedInstance()
                    .removeCastStateListener(mSessionManagerListener);
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        }
    }

    /**
     * Clearing stopServiceEnabled here means a destroy after a state save, such as on a
     * configuration change, leaves playback and the document open.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        stopServiceEnabled = false;

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Log.D) {
            Log.d("AudioBooksFragment", "onDestroy");
        }
        // After shutdown, later schedule attempts are skipped. The service is stopped and the
        // document closed only when stopping is enabled and a service reference exists.
        mExecutorService.shutdown();
        getActivity().unregisterReceiver(audioControlReceiver);
        if (stopServiceEnabled && playerService != null) {
            playerService.stopService();
            ReaderContext.getJniWrapper().closeDocument();
        }

    }

    /**
     * Scales a view about its centre over 300 ms, for example 0 to 1 to pop it in or 1 to 0 to
     * shrink it away.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(startScale, endScale, startScale,
                endScale, Animation.RELATIVE_TO_SELF, 0.5f,
                // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(300);
        v.startAnimation(anim);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The Cast menu item is added only when audiobook casting is enabled in the legacy config;
        // invalidateOptionsMenu in the session listener rebuilds the menu.
        if (LegacyConfigs.isAudioBooksChromecastEnabled()) {
            inflater.inflate(R.menu.audio_fragment_menu, menu);
            CastButtonFactory.setUpMediaRouteButton(GlobalUtils.getApplication(), menu,
                    R.id.media_route_menu_item);
        }
    }

    /**
     * Registered with both the session manager and the Cast context in onStart and removed in
     * onStop. Cast state and session changes refresh the options menu. On session start or resume,
     * playback restarts at the current spot if it was playing, otherwise the service is stopped,
     * and session end stops the service.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener, CastStateListener {
        @Override
        public void onSessionStarting(Session session) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Starting: %s", session);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Started: %s : %s", session, sessionId);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            if (playerService != null) {
                if (playerService.isPlaying()) {
                    // Sends the service's current chapter and playing position back through
                    // playAudio, so the service gets a fresh start command at the same spot.
                    playAudio(playerService.getChapterIndex(), playerService.getCurrentPlayingPosition());
                } else {
                    playerService.stopService();
                }
            }
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.StartFailed %s : %d", session, error);
        }

        @Override
        public void onSessionEnding(Session session) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Ending: %s", session);
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Ended: %s : %d", session, error);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            if (playerService != null) {
                playerService.stopService();
            }
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Resuming: %s : %s", session, sessionId);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Resumed: %s : %s", session, wasSuspended);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            if (playerService != null) {
                if (playerService.isPlaying()) {
                    playAudio(playerService.getChapterIndex(), playerService.getCurrentPlayingPosition());
                } else {
                    playerService.stopService();
                }
            }
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.ResumeFailed %s : %d", session, error);
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.Suspended %s : %d", session, reason);
        }

        // CastStateListener
        @Override
        public void onCastStateChanged(int newState) {
            if (Log.I)
                Log.i("AudioBooksFragment", "CAF.CastStateChanged: %d", newState);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Titles are listed in tocItems order, and bookmarkClick hands the dialog's chapter number
     * unchanged to playAudio as an index.
     */
    private void showBookmarkList() {
        ArrayList list = new ArrayList();
        for (Object item : tocItems) {
            list.add(((TOCItem) item).getText());
        }
        BookmarkListDialog.newInstance((String[]) list.toArray(new String[0])).show(getFragmentManager(), "bookmark_list_dialog");
    }


    @Override
    public void bookmarkClick(int chapterNumber, int positionMs) {
        playAudio(chapterNumber, positionMs);
    }

    private void setToolbarTitle() {
    }

    /**
     * Two spaces with the chapter-end icon over the second, so the first stays as a gap before the
     * icon.
     */
    private SpannableString makeEndOfChapterSymbol() {
        SpannableString ss = new SpannableString("  ");
        ImageSpan drawable = new ImageSpan(getContext(), R.drawable.ic_end_chapter_timer);
        ss.setSpan(drawable, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Falls back to 70 dp in pixels when the activity has no first_controls_line view; before
     * layout, getHeight returns 0.
     */
    public int getAudioControlPanelHeight() {
        View view = getActivity().findViewById(R.id.first_controls_line);
        if (view != null) {
            return view.getHeight();
        } else
            return (int) Utils.convertDpToPixel(70);
    }

    /**
     * Returns the field itself, so callers see the same list the fragment indexes.
     */
    public List getTocItems() {
        return tocItems;
    }

    /**
     * Adds the start query parameter of the current chapter's TOC URI to a chapter-relative
     * position. Worked: start=120000 and a position of 30000 give 150000. A missing, empty or
     * non-integer start leaves the position unchanged.
     */
    private int convertPositionFromChapterStartToBookStart(int positionInChapterMillis) {
        Uri uri = Uri.parse(((TOCItem) tocItems.get(currentChapterIndex)).getUri());
        String startOffset = uri.getQueryParameter("start");
        if (startOffset==null || startOffset.isEmpty())
            return positionInChapterMillis;

        final int startOffsetMs;
        try {
            startOffsetMs = Integer.parseInt(startOffset);
        } catch (Exception e) {
            Log.e("AudioBooksFragment", e, "Bad track/chapter start: %s", startOffset);
            return positionInChapterMillis;
        }
        return positionInChapterMillis + startOffsetMs;
    }
}
