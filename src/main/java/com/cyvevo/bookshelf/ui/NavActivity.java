/*
 * Base activity for the app's top-level screens. Each subclass passes a layout and its own menu
 * item id, and this class connects the toolbar, an optional side drawer and an optional bottom bar
 * so that menu taps start other activities. In onCreate it registers a finish broadcast, requests
 * an in-app review and may show a rating prompt. onPostCreate finds the views that the layout
 * provides. onStart refreshes menu visibility, shows a one-time policy dialog, and subscribes to
 * billing currency changes and to store 401 barcode events; onStop disposes those subscriptions.
 * onResume marks the current screen in both menus.
 */
package com.cyvevo.bookshelf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.kobakei.ratethisapp.RateThisApp;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.audio.AudioActivity;
import com.cyvevo.bookshelf.ui.home.HomeActivity;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;
import com.cyvevo.bookshelf.ui.settings.QrCodeUtil;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.bookshelf.ui.store.graphql.StoreGraphQLActivity;
import com.cyvevo.bookshelf.ui.util.DrawerLayoutUtilKt;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.util.PurchasePriceData;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.core.common.data.network.Token;
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount;
import com.pelrira.core.data.interfaces.IStoreAccountManager;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.system.billing.BillingManager;
import com.pelrira.core.tools.utils.SDKUtils;
import com.pelrira.features.node_store.StoreGraphQLViewModel;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public abstract class NavActivity extends LocaleAppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Layout inflated in onCreate. The drawer, navigation view, toolbar and bottom bar inside it
     * are each looked up later and each may be absent.
     */
    protected final int my_content_layout_id;

    /**
     * Menu item id of the screen this activity stands for. Selecting it again resets the screen
     * instead of starting an activity, and onResume checks it in both menus.
     */
    protected final int my_nav_item_id;

    protected BottomNavigationView bottom_navigation;
    /** Whether the screen shows pictures the e-ink display should refresh for (the store sets it). */
    protected boolean useDisplayRefreshMode;
    protected NavigationView drawer_navigation;
    public DrawerLayout drawer;
    protected ActionBarDrawerToggle toggle;
    protected Toolbar toolbar;

    /**
     * 1000*60*60*24 = 86,400,000 fits in an int, so nothing overflows before widening. The
     * multiples below are computed in long because this field is a long.
     */
    private final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    /**
     * The prompt waits five days after the first launch. The next three values push the following
     * prompt 3, 30 or 100 days past the moment the dialog was set up, depending on which callback
     * fires.
     */
    private final long MILLIS_AFTER_FIRST_LAUNCH_FOR_RATE_BAR = MILLIS_PER_DAY * 5;
    private final long MILLIS_AFTER_REMEMBER_LATER_FOR_RATE_BAR = MILLIS_PER_DAY * 3;
    private final long MILLIS_AFTER_DECLINE_FOR_RATE_BAR = MILLIS_PER_DAY * 30;
    private final long MILLIS_AFTER_YES_CLICKED_FOR_RATE_BAR = MILLIS_PER_DAY * 100;
    /**
     * manager is created in onCreate. reviewInfo is filled in only when the asynchronous
     * review-flow request succeeds.
     */
    protected ReviewManager manager;
    protected ReviewInfo reviewInfo;
    /**
     * Set by subclasses. onResume maps it to a drawer item, and null or an unknown value falls
     * back to my_nav_item_id.
     */
    protected String primaryFragment;
    /**
     * Subclasses turn this on to get the once-a-day token renewal in onStart.
     */
    protected boolean autoRenewAllSACAccessTokens = false;
    /**
     * Static, so one timestamp is shared by every NavActivity in the process. It starts two days
     * in the past so the first qualifying onStart passes the one-day check.
     */
    private static Long autoRenewAllSACAccessTokensLastTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2;

    /**
     * Combined with the menu preference in invalidateMenus; set through
     * setBottomNavigationVisibility.
     */
    protected boolean isBottomNavigationVisible = true;

    /**
     * Resolved from Koin when the activity is constructed. storeAccountManager uses getOrNull and
     * may be null, while navImpl is resolved only on its first getValue().
     */
    private final Configs configs = KoinJavaComponent.get(Configs.class);
    private final IStoreAccountManager storeAccountManager = KoinJavaComponent.getOrNull(IStoreAccountManager.class);
    private final Lazy<ILegacyNavigationImplementation> navImpl = KoinJavaComponent.inject(ILegacyNavigationImplementation.class);

    /**
     * Finishes this activity on any broadcast with the ACTION_FINISH_NAV_ACTIVITY action. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private final Lazy<BillingManager> billingManager = KoinJavaComponent.inject(BillingManager.class);
    private Disposable priceCurrencyCodeDisposable;

    /**
     * Static, going through the application context, so the rating logic can call it without a
     * particular activity. The first_launch and rate_app_show_next_time values live in this file.
     */
    public static SharedPreferences getSharedPreferences() {
        return GlobalUtils.getApplication().getSharedPreferences("settings_bookshelf", Context.MODE_PRIVATE);
    }

    /**
     * Subclasses fix their layout and menu item here, before any lifecycle callback runs.
     */
    public NavActivity(int my_content_layout_id, int my_nav_item_id) {
        this.my_content_layout_id = my_content_layout_id;
        this.my_nav_item_id = my_nav_item_id;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing 0 for both animations makes moving between navigation screens look like an
        // in-place switch.
        overridePendingTransition(0, 0);
        // Login state or settings may have changed while the activity was stopped, so store and
        // audiobook visibility are recomputed.
        invalidateMenus();

        checkNewPolicyShowStatus();

        // Billing is set up only for an applicable store that uses Google billing. The client is
        // created again only when product details are missing or empty, for example after onStop
        // closed the connection before details loaded.
        if (configs.store.isApplicable() && ModelConfigs.isGoogleBillingPurchase()) {
            final PurchasePriceData data = PurchasePriceData.INSTANCE;
            if (data.getProductDetailsList() == null || data.getProductDetailsList().isEmpty()) {
                data.setUpBillingClient(this);
            }

            // Every currency-code emission reruns invalidateMenus on the main thread. onStop
            // disposes this subscription, and each onStart creates a new one.
            priceCurrencyCodeDisposable = billingManager.getValue().getPriceCurrencyCodeSubject()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(priceCurrencyCode -> invalidateMenus());
        }

        // Renews at most once a day across all activities. Math.abs also lets a clock moved
        // backward by more than a day trigger renewal. For example, lastTime = now − 2 days
        // passes, and lastTime is then set to now.
        if (autoRenewAllSACAccessTokens && Math.abs(System.currentTimeMillis() - autoRenewAllSACAccessTokensLastTime) > 1000 * 60 * 60 * 24) {
            autoRenewAllSACAccessTokensLastTime = System.currentTimeMillis();
            // renew any expired SAC access tokens in a background thread
            Completable.fromAction(StoreCloud::renewAllSACAccessTokensIfNeeded)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Sets lastTime to t − 1 day + 5 s. A later onStart at time t' then passes
                        // when t' − (t − day + 5000) > day, that is, when more than five seconds
                        // have passed since t.
                        if (StoreCloud.renewSACAccessTokenLastError != null) {
                            // try to renew it again in 5 seconds
                            autoRenewAllSACAccessTokensLastTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24 + 5000;
                        }
                    })
                    .subscribe();
        }
        // A 401 from a barcode send starts a store relogin. The barcode is kept so that a later
        // onStart, after the relogin, can send it once more.
        if (configs.store.isApplicable() && configs.store.legacy.isGraphQLAvailable()) {
            // subscribe for 401 error, start relogin to store

            qrCode401Disposable = QrCodeUtil.broadcast401
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(barCode -> {
                        StoreGraphQLCloudAccount account = (StoreGraphQLCloudAccount) CloudAccountsStorage.getInstance().getCurrentStoreAccount();
                        // The "_after_401" suffix marks a barcode that was already resent.
                        // Skipping it means a second 401 for the same code does not start another
                        // relogin loop.
                        if (account != null && !QrCodeUtil.lastSource.contains("_after_401")) {
                            // save barcode
                            qrCode401Data = barCode;
                            // The old token is kept so the resend below can tell whether the
                            // relogin produced a new token object.
                            qrCode401LastToken = account.token;
                            // login
                            LoginManager loginManager = new LoginManager(this);
                            loginManager.loginToStore(true, true);
                        }
                    });
            // qrCode401Data is cleared before sending, so a saved barcode is tried at most once.
            // The resend also needs a finished login whose token is a different object (compared
            // with !=) from the one saved at the 401.
            if (!TextUtils.isEmpty(qrCode401Data)) {
                // resend the saved barcode after relogin
                String codeData = qrCode401Data;
                qrCode401Data = "";
                StoreGraphQLCloudAccount account = (StoreGraphQLCloudAccount) CloudAccountsStorage.getInstance().getCurrentStoreAccount();
                if (account != null && !account.needRelogin && qrCode401LastToken != account.token && !QrCodeUtil.lastSource.contains("_after_401")) {
                    QrCodeUtil qrCodeUtil = new QrCodeUtil(this, account);
                    // Appending "_after_401" to the source is what stops a failing resend from
                    // starting another relogin in the subscriber above.
                    qrCodeUtil.sendBarCode(codeData, account, QrCodeUtil.lastSource + "_after_401");
                }
                qrCode401LastToken = null;
            }
        }
    }
    /**
     * Instance fields, so a saved barcode survives only while this activity object lives, from one
     * onStart to the next.
     */
    private Disposable qrCode401Disposable;
    private Token qrCode401LastToken;
    private String qrCode401Data = "";

    @Override
    protected void onStop() {
        // Both subscriptions are disposed and nulled so that the next onStart can create fresh
        // ones without leaving the old ones alive.
        if (priceCurrencyCodeDisposable != null) {
            priceCurrencyCodeDisposable.dispose();
            priceCurrencyCodeDisposable = null;
        }
        if (qrCode401Disposable != null) {
            qrCode401Disposable.dispose();
            qrCode401Disposable = null;
        }
        super.onStop();

        // Closes the billing connection that onStart may have opened through setUpBillingClient.
        PurchasePriceData.INSTANCE.closeConnection();

    }

    /**
     * Runs on every onStart until "new_policy_showed" is saved as true. If the app preferences are
     * null, no dialog is shown.
     */
    private void checkNewPolicyShowStatus() {
        SharedPreferences preferences = GlobalUtils.getAppSharedPreference();
        if (preferences != null) {
            boolean newPolicyVersionShowed = preferences.getBoolean("new_policy_showed", false);
            if (!newPolicyVersionShowed) {
                showPolicyDialog(preferences);
            }
        }
    }

    private void showPolicyDialog(SharedPreferences preferences) {
        CharSequence message = getText(R.string.new_policy_dialog_content);
        // The policy text becomes an HTML anchor, which Html.fromHtml turns into a clickable link
        // span.
        String linkPolicy = "<a href=\"https://privacy.example/en-ch/reader-mobile-privacy-notice\">" + getText(R.string.new_policy_dialog_policy_text) + "</a>";
        String fullMessage = message + " " + linkPolicy;

        // Not cancelable, so the only way out is the positive button, and that button saves the
        // flag.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml(fullMessage))
                .setCancelable(false)
                .setPositiveButton(R.string.new_policy_dialog_btn, (dialogInterface, i) -> acceptPolicy(dialogInterface, preferences))
                .create();

        dialog.show();
        // The message TextView exists only after show(). LinkMovementMethod makes the link span
        // react to taps.
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void acceptPolicy(DialogInterface dialogInterface, SharedPreferences preferences) {
        // apply() writes asynchronously, but the in-memory preferences already return true for the
        // next onStart check.
        preferences.edit().putBoolean("new_policy_showed", true).apply();
        dialogInterface.dismiss();
    }

    /**
     * Public so other code can refresh the menus. It does nothing to the bottom bar until
     * onPostCreate has found it.
     */
    public void invalidateMenus() {
        if (bottom_navigation != null) {
            bottom_navigation.getMenu().findItem(R.id.menu_store).setVisible(storeIsVisible());
            bottom_navigation.getMenu().findItem(R.id.menu_item_audiobooks).setVisible(audiobooksIsVisible());
            // The bar shows only when the visibility flag is set and the menu preference is not
            // SIDE.
            bottom_navigation.setVisibility(isBottomNavigationVisible && NavMenu.readPreference() != NavMenu.SIDE ? View.VISIBLE : View.GONE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled());
        }
    }

    public boolean homeAsUpEnabled() {
        // The Up arrow shows unless the menu is bottom-only; SettingsActivity shows it in every
        // mode.
        return NavMenu.readPreference() != NavMenu.BOTTOM || this instanceof SettingsActivity;
    }

    private boolean storeIsVisible() {
        // The store tab shows when the store applies or the user is logged in to the cloud or the
        // store. A hidden-store config overrides all three.
        return (configs.store.isApplicable() || LoginManager.isLoggedInToCloud() || LoginManager.isLoggedToStore()) && !configs.store.isHidden();
    }

    private boolean audiobooksIsVisible() {
        // Reads the user preference "gui_hide_audiobooks"; the tab shows unless it is true.
        return !GlobalUtils.getUserSharedPreference().getBoolean("gui_hide_audiobooks", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(my_content_layout_id);
        setSupportActionBar(findViewById(R.id.toolbar));

        IntentFilter intentFilter = new IntentFilter("ACTION_FINISH_NAV_ACTIVITY");
        // Registered through SDKUtils and paired with unregisterReceiver in onDestroy.
        SDKUtils.registerReceiver(this, finishReceiver, intentFilter);

        manager = ReviewManagerFactory.create(this);
        // The review request finishes asynchronously. Success records reviewInfo, and showRate
        // uses that value instead of the fallback dialog.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Reporter.sendEvent(new Events.RateApp.Dialog.NewTaskCreated());

                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });
        // showRate uses the in-app review flow only if reviewInfo is already set, and otherwise
        // falls back to the timed rating dialog.
        if (configs.other.isRateAppEnabled()) {
            showRate();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Views are looked up here, after the subclass's onCreate has finished. Any of them may be
        // missing from a given layout.
        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        drawer_navigation = findViewById(R.id.navigation_view);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled());
        }

        if (drawer != null && drawer_navigation != null) {
            // The toggle keeps the toolbar's home icon in step with the drawer state.
            toggle = new ActionBarDrawerToggle(this, drawer, R.string.open_menu_sidebar, R.string.close_menu_sidebar);
            drawer.addDrawerListener(toggle);
            drawer.addDrawerListener(new DrawerTooltipsListener());
            toggle.syncState();

            // Bottom-only mode keeps the drawer locked closed, so it cannot be swiped open.
            drawer.setDrawerLockMode(NavMenu.readPreference() == NavMenu.BOTTOM ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
            DrawerLayoutUtilKt.setupGestureExclusion(drawer);

            DisplayMetrics metric = getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = drawer_navigation.getLayoutParams();
            // The drawer is capped at 640 dp. For example, density 2.0 gives 1280 px, so on a 1080
            // px wide screen the width is 1080.
            params.width = Math.min(metric.widthPixels, Math.round(metric.density * 640));
            drawer_navigation.setLayoutParams(params);
        }


        if (drawer_navigation != null) {
            drawer_navigation.setNavigationItemSelectedListener(this);
            // A null tint list keeps each drawer icon in its own colors.
            drawer_navigation.setItemIconTintList(null);
            EdgeToEdgeUtils.configureView(drawer_navigation);
        }

        bottom_navigation = findViewById(R.id.bottom_navigation);
        if (bottom_navigation != null) {
            bottom_navigation.setOnNavigationItemSelectedListener(this);

            bottom_navigation.getMenu().findItem(R.id.menu_store).setVisible(storeIsVisible());

            bottom_navigation.getMenu().findItem(R.id.menu_item_audiobooks).setVisible(audiobooksIsVisible());
            // On first launch onStart runs before onPostCreate, so this line sets the initial
            // visibility from the preference alone. isBottomNavigationVisible is applied by later
            // invalidateMenus calls.
            bottom_navigation.setVisibility(NavMenu.readPreference() == NavMenu.SIDE ? View.GONE : View.VISIBLE);

        }

        if (toolbar != null) {
            EdgeToEdgeUtils.configureToolbar(toolbar);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears every item depth-first, submenus included, so exactly one drawer item is checked
     * afterwards.
     */
    private void uncheckRecursive(Menu menu) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setChecked(false);
                uncheckRecursive(item.getSubMenu());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bottom_navigation != null)
            bottom_navigation.setSelectedItemId(my_nav_item_id);
        if (drawer_navigation != null) {
            uncheckRecursive(drawer_navigation.getMenu());
            MenuItem item = null;
            if (primaryFragment != null) {
                switch (primaryFragment) {
                    // Maps primaryFragment to a drawer item. "purchases" and "wishlist" share one
                    // item, and any other value leaves item null.
                    case "library":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_library);
                        break;
                    case "files":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_files);
                        break;
                    case "collection":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_collections);
                        break;
                    case "audio":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_audiobooks);
                        break;
                    case "purchases":
                    case "wishlist":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_purchases);
                        break;
                    case "opds":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_opds);
                        break;
                    case "dropbox":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_dropbox);
                        break;
                    case "gdrive":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_google_drive);
                        break;
                    case "gbooks":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_google_books);
                        break;
                    case "pb_cloud":
                        item = drawer_navigation.getMenu().findItem(R.id.menu_item_pb_cloud);
                        break;
                }
            }
            // If there is no fragment mapping, the activity's own menu item is checked; if the
            // drawer lacks both, nothing is checked.
            if (item == null) {
                item = drawer_navigation.getMenu().findItem(my_nav_item_id);
            }
            if (item != null) {
                item.setChecked(true);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // cls stays null for branches that start their own intent. Only a non-null cls reaches the
        // shared launch at the end.
        Class<?> cls = null;
        Intent intent = new Intent();

        // Tapping the current screen closes an open drawer. The screen is reset only when the
        // activity is resumed, which keeps the programmatic selection in onResume from triggering
        // a reset.
        if (item.getItemId() == my_nav_item_id) {
            if (drawer != null && drawer_navigation != null && drawer.isDrawerOpen(Gravity.START))
                drawer.closeDrawer(Gravity.START, true);
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                onNavigationStateReset();
            return true;
        }

        int itemId = item.getItemId();
        if (itemId == R.id.menu_home) cls = HomeActivity.class;
        else if (itemId == R.id.menu_books) cls = LibraryActivity.class;
        else if (itemId == R.id.menu_item_library) {
            cls = LibraryActivity.class;
            // The "ui.activity.fr1" extra tells the target activity which section to open.
            intent.putExtra("ui.activity.fr1", "library");
        } else if (itemId == R.id.menu_item_files) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "files");
        } else if (itemId == R.id.menu_item_collections) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "collections");
        } else if (itemId == R.id.menu_item_audiobooks) {
            cls = AudioActivity.class;
            intent.putExtra("ui.activity.fr1", "audio");
        } else if (itemId == R.id.menu_item_opds) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "opds");
        } else if (itemId == R.id.menu_item_pb_cloud) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "pb_cloud");
        } else if (itemId == R.id.menu_item_purchases || itemId == R.id.menu_item_wishlist) {
            // With GraphQL, the store opens straight to purchases or the wishlist. Otherwise the
            // matching link is loaded, and an empty link opens the store front page instead.
            if (configs.store.legacy.isGraphQLAvailable()) {
                intent = new Intent(this, navImpl.getValue().storeActivityClass());
                if (itemId == R.id.menu_item_purchases) {
                    StoreGraphQLActivity.setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.Purchases.class, "", "");
                } else {
                    StoreGraphQLActivity.setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.WishList.class, "", "");
                }
                // SINGLE_TOP together with REORDER_TO_FRONT brings back an existing store instance
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                String goto_source = item.getItemId() == R.id.menu_item_purchases ? StoreCloud.getPurchasesLink() : StoreCloud.getWishlistLink();
                if (!goto_source.isEmpty()) {
                    intent = new Intent(this, navImpl.getValue().storeActivityClass());
                    intent.putExtra("ui.activity.fr1", "store");
                    intent.putExtra("ui.activity.goto_source", goto_source);
                    intent.setData(Uri.parse(goto_source));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, navImpl.getValue().storeActivityClass());
                    intent.putExtra("ui.activity.fr1", "store");
                    startActivity(intent);
                }
            }
        } else if (itemId == R.id.menu_item_store || itemId == R.id.menu_store) {
            // An applicable store or a logged-in store account opens the in-app store directly.
            // Otherwise the accounts below decide.
            if (configs.store.isApplicable() || LoginManager.isLoggedToStore()) {
                cls = navImpl.getValue().storeActivityClass();
            } else {
                // Only the account whose cloud ID matches PelriRaCloud is looked at. A matching
                // shop keeps the in-app store and keeps scanning; any other shop opens its home
                // URL in a browser and stops. With no match, cls stays null and nothing is
                // launched.
                for (BaseCloudAccount cloudAccount : CloudAccountsStorage.getInstance().getAllAccounts()) {
                    if (cloudAccount.getCloudID().equals(PelriRaCloud.getCloudID())) {
                        PelriRaCloudAccount.User.Shop shop = ((PelriRaCloudAccount) cloudAccount).getShop();
                        if (shop != null) {
                            // The shop counts as a match when its name equals a fixed shop name,
                            // ignoring case, or its home URL equals a fixed address exactly. &&
                            // binds before ||, so each test has its own null guard.
                            if (shop.name != null && shop.name.equalsIgnoreCase("Bookshop.example") || shop.getHomeUrl() != null && shop.getHomeUrl().equals("https://bookshop.example")) {
                                cls = navImpl.getValue().storeActivityClass();
                                continue;
                            } else {
                                // Any other shop is opened in the browser at its home URL, and
                                // nothing is launched inside the app.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shop.getHomeUrl()));
                                startActivity(browserIntent);
                                cls = null;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (itemId == R.id.menu_item_google_books) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "gbooks");
        } else if (itemId == R.id.menu_item_google_drive) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "gdrive");
        } else if (itemId == R.id.menu_item_dropbox) {
            cls = LibraryActivity.class;
            intent.putExtra("ui.activity.fr1", "dropbox");
        } else if (itemId == R.id.menu_settings) cls = SettingsActivity.class;

        // Launch shared by every branch that set cls, with the same reuse flags and no transition
        // animation.
        if (cls != null) {
            intent.setClass(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        // The new screen is already starting, so the drawer closes without animation.
        if (drawer != null && drawer_navigation != null && drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // the home button opens the drawer if there is one, otherwise goes back
        if (android.R.id.home == item.getItemId()) {
            if (drawer != null && drawer_navigation != null)
                drawer.openDrawer(Gravity.START);
            else
                getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. The receiver is registered only there, once per
        // instance.
        unregisterReceiver(finishReceiver);
    }

    private void showRate() {
        // Reports the failure or completion of the in-app review flow through the listeners below.
        // Without reviewInfo, it falls back to the timed dialog.
        if (reviewInfo != null) {
            Task<Void> task = manager.launchReviewFlow(this, reviewInfo);
            task.addOnFailureListener(onFailureListener).addOnCompleteListener(onCompleteListener);
        } else {
            showRateDialogIfNeeded();
        }
    }

    private void showRateDialogIfNeeded() {
        long firstLaunch = getSharedPreferences().getLong("first_launch", 0);
        long nextTimeShowRatePlayStore = getSharedPreferences().getLong("rate_app_show_next_time", 0);
        long currentTimeMillis = System.currentTimeMillis();

        // 0 means the first launch was never recorded. Saving the current time means the prompt
        // cannot appear for another five days.
        if (firstLaunch == 0) {
            getSharedPreferences().edit().putLong("first_launch", currentTimeMillis).apply();
            firstLaunch = currentTimeMillis;
        }

        // For example, with the first launch on day 0, the current time on day 6 and next_time 0,
        // the dialog is set up. If No is then chosen, next_time becomes day 36.
        if (currentTimeMillis > firstLaunch + MILLIS_AFTER_FIRST_LAUNCH_FOR_RATE_BAR && (nextTimeShowRatePlayStore == 0 || currentTimeMillis > nextTimeShowRatePlayStore)) {

            // RateThisApp then applies its own criteria from this config before
            // showRateDialogIfNeeded actually shows anything.
            RateThisApp.onCreate(this);
            RateThisApp.Config config = new RateThisApp.Config(3, 10);
            config.setMessage(R.string.rate_message);
            config.setYesButtonText(R.string.rate_label);
            config.setNoButtonText(R.string.later_label);
            config.setCancelButtonText(android.R.string.cancel);
            RateThisApp.init(config);
            RateThisApp.setCallback(new RateThisApp.Callback() {
                @Override
                public void onYesClicked() {
                    Reporter.sendEvent(new Events.RateApp.Dialog.ClickedYes());
                    // The delay is added to the time captured when the dialog was set up, not the
                    // time of the click.
                    long nextTime = currentTimeMillis + MILLIS_AFTER_YES_CLICKED_FOR_RATE_BAR;
                    getSharedPreferences().edit().putLong("rate_app_show_next_time", nextTime).apply();
                }

                @Override
                public void onNoClicked() {
                    Reporter.sendEvent(new Events.RateApp.Dialog.ClickedNo());
                    long nextTime = currentTimeMillis + MILLIS_AFTER_DECLINE_FOR_RATE_BAR;
                    getSharedPreferences().edit().putLong("rate_app_show_next_time", nextTime).apply();
                }

                @Override
                public void onCancelClicked() {
                    Reporter.sendEvent(new Events.RateApp.Dialog.ClickedCancel());
                    long nextTime = currentTimeMillis + MILLIS_AFTER_REMEMBER_LATER_FOR_RATE_BAR;
                    getSharedPreferences().edit().putLong("rate_app_show_next_time", nextTime).apply();

                }
            });
            RateThisApp.showRateDialogIfNeeded(this);
        }
    }

    /**
     * Reports a review-flow failure. The complete listener below fires after both success and
     * failure.
     */
    private final OnFailureListener onFailureListener = e -> Reporter.sendEvent(new Events.RateApp.Dialog.NewFailure());

    private final OnCompleteListener<Void> onCompleteListener = task -> Reporter.sendEvent(new Events.RateApp.Dialog.NewSuccess());

    /**
     * Public hook for screens that hide the bar. The change takes effect at once through
     * invalidateMenus.
     */
    public void setBottomNavigationVisibility(boolean visible) {
        isBottomNavigationVisible = visible;
        invalidateMenus();
    }

    /**
     * Called when the user reselects this screen's own menu item while the activity is resumed.
     */
    protected abstract void onNavigationStateReset();

    enum NavMenu {
        BOTH, SIDE, BOTTOM;

        public static NavMenu readPreference() {
            // Returns BOTTOM when the config asks for a bottom-only menu, and BOTH in every other
            // case.
            return ((Configs) KoinJavaComponent.get(Configs.class)).legacy.getNavigationMenuOnlyBottom() ? BOTTOM : BOTH;
        }
    }

    /**
     * While the drawer is open, the bottom bar's tooltips are removed. The first opening saves
     * them in menu order, and closing restores them by index, so the menu must keep the same items
     * in the same order.
     */
    class DrawerTooltipsListener implements DrawerLayout.DrawerListener {
        final List<CharSequence> tooltips = new ArrayList<>();

        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            // The event carries whether the drawer is open and the simple class name of the
            // activity that holds it.
            Reporter.sendEvent(new Events.BurgerMenuState(true, ((NavActivity) drawerView.getContext()).getClass().getSimpleName()));
            // Tooltips are captured only on the first opening, so later openings do not overwrite
            // them with the nulls set here.
            boolean firstOpen = tooltips.isEmpty();
            for (int i = 0; i < bottom_navigation.getMenu().size(); i++) {
                View itemView = findViewById(bottom_navigation.getMenu().getItem(i).getItemId());
                if (firstOpen) {
                    tooltips.add(itemView.getTooltipText());
                }
                itemView.setTooltipText(null);
            }
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            for (int i = 0; i < bottom_navigation.getMenu().size(); i++) {
                // Restores each tooltip by position from the list filled on the first opening.
                findViewById(bottom_navigation.getMenu().getItem(i).getItemId()).setTooltipText(tooltips.get(i));
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }
}
