/*
 * Hosts the store screens inside the navigation shell and relays the view model's menu requests
 * and bottom bar visibility to the drawer and MenuFragment while the activity is started. Extras
 * written by setOpenParam or setOpenParamByLink are read by handleOpenExtra on first creation and
 * on each new intent, and passed to the view model as an open parameter. Back presses close the
 * drawer first, then let a BooksFragment consume them, and otherwise bring HomeActivity forward.
 * Camera permission results and QR scan results are handed to a QrCodeUtil built with the store
 * cloud account.
 */
package com.cyvevo.bookshelf.ui.store.graphql

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.integration.android.IntentIntegrator
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.BooksFragment
import com.cyvevo.bookshelf.ui.MenuFragment
import com.cyvevo.bookshelf.ui.NavActivity
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookshelf.ui.settings.QrCodeUtil
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.features.node_store.StoreGraphQLViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

class StoreGraphQLActivity : NavActivity(R.layout.store_graph_ql_activity, R.id.menu_store), IOnLogger {

    private var bottomNavigation: BottomNavigationView? = null
    private val _viewModel: StoreGraphQLViewModel by viewModel()
    /**
     * Resolved from the Koin scope when the activity is constructed; it supplies the affiliation
     * for the OpenStore event sent in onCreate.
     */
    @OptIn(KoinInternalApi::class)
    private val _purchaseReporting: PurchaseReporting = getKoinScope().get()

    override fun onCreate(savedInstanceState: Bundle?) {
        this.lifecycle.addObserver(createOnLogLifecycleObserver(false))
        super.onCreate(savedInstanceState)
        bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val menuFragment = supportFragmentManager.findFragmentById(R.id.compose_menu_fragment) as MenuFragment

        // Copies the base class's home-as-up setting into the view model so the store screens can
        // read it.
        _viewModel.homeAsUpEnabled.value = homeAsUpEnabled()
        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts on the next start, so drawer
            // and bottom bar changes are applied only while the activity is visible.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectMenu(this@StoreGraphQLActivity, menuFragment)
            }
        }
        Reporter.sendEvent(Events.Store.OpenStore(affiliation = _purchaseReporting.storeAffiliation()))

        // Skipped after recreation, so the open request is not replayed; the first launch passes a
        // 500 ms delay, while onNewIntent passes none.
        if (savedInstanceState == null) {
            handleOpenExtra(intent = intent, delay = 500)
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START)
                } else {
                    // Fragments that are not a BooksFragment are skipped, and the first one that
                    // reports the back press as handled ends the search.
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment is BooksFragment<*> && fragment.handleOnBackPressed()) {
                            return
                        }
                    }
                    // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking
                    // a new one, and this activity is not finished, so it stays in the back stack.
                    startActivity(Intent(this@StoreGraphQLActivity, HomeActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT.or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    })
                    // Zero resources turn off the enter and exit animations for this switch.
                    this@StoreGraphQLActivity.overridePendingTransition(0, 0)
                }
            }
        })
    }

    /** Follows the store screens' menu requests and bottom bar state while the activity is started. */
    private fun CoroutineScope.collectMenu(activity: StoreGraphQLActivity, menuFragment: MenuFragment) {
        // Both collectors are children of the repeatOnLifecycle scope, so they are cancelled
        // together when the activity stops.
        launch {
            _viewModel.menuAction.collect {
                when (it) {
                    // Toggle flips the drawer to the opposite of its current state.
                    StoreGraphQLViewModel.MenuAction.Toggle ->
                        if (activity.drawer.isDrawerOpen(GravityCompat.START)) activity.drawer.closeDrawer(GravityCompat.START)
                        else activity.drawer.openDrawer(GravityCompat.START)
                    StoreGraphQLViewModel.MenuAction.ResetLayout -> menuFragment.updateLayout()
                }
            }
        }
        launch {
            _viewModel.bottomNavVisibilityState.collect { activity.setBottomNavigationVisibility(it) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent see the newest extras, not the launch
        // ones.
        setIntent(intent)
        handleOpenExtra(intent = intent)
    }

    override fun onNavigationStateReset() {
        // Forwards the base class's reset callback to the store screens as an action.
        _viewModel.emitAction(StoreGraphQLViewModel.StoreAction.ResetNavigationState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A QrCodeUtil is built for every result, including request codes that neither branch
        // handles.
        val qrCodeUtil = QrCodeUtil(this, getCloudAcc())
        when (requestCode) {
            // camera permission request
            QrCodeUtil.CAMERA_PERMISSION_REQUEST -> {
                // Checks the current permission state directly, since this path gets no grant
                // array.
                if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // permission granted
                    qrCodeUtil.requestQrCodeScan("menu")
                }
            }
            // QR code scanner result
            IntentIntegrator.REQUEST_CODE -> {
                qrCodeUtil.processScanCode(requestCode, resultCode, data)
            }
        }
    }

    @SuppressLint("Override")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        deviceId: Int
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, deviceId)
        when (requestCode) {
            // camera permission request
            QrCodeUtil.CAMERA_PERMISSION_REQUEST -> {
                val qrCodeUtil = QrCodeUtil(this, getCloudAcc())
                // The grant array can be empty when the request is interrupted, so it is checked
                // before index 0 is read.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    qrCodeUtil.runQrCodeScan("menu")
                }
            }
            else -> {
                // nothing to do
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // From API 35 the four-argument callback above handles the camera request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM && requestCode == QrCodeUtil.CAMERA_PERMISSION_REQUEST &&
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            QrCodeUtil(this, getCloudAcc()).runQrCodeScan("menu")
        }
    }

    /**
     * The default resolves the account storage from Koin on each call; a caller may pass its own
     * storage.
     */
    fun getCloudAcc(accStorage: CloudAccountsStorage = KoinJavaComponent.get(CloudAccountsStorage::class.java)) =
        CloudAccountsHelper.getGraphQLStoreAccount(accStorage)

    override fun onStart() {
        super.onStart()
        GlobalUtils.recordStartActivity("bookshelf", "store")
    }

    /**
     * Does nothing when there is no tag; missing values become empty strings, matching
     * setOpenParam, which writes no extra for an empty value.
     */
    private fun handleOpenExtra(intent: Intent, delay: Long = 0) {
        val tag = intent.getStringExtra("EXTRA_OPEN_PARAM")
        if (tag != null) {
            val value = intent.getStringExtra("EXTRA_OPEN_PARAM_VALUE") ?: ""
            val value2 = intent.getStringExtra("EXTRA_OPEN_PARAM_VALUE2") ?: ""
            _viewModel.emitOpenParam(
                param = tag,
                value = value,
                value2 = value2,
                delay = delay
            )
        }
    }

    companion object {
        @JvmStatic
        fun setOpenParam(intent: Intent, clazz: Class<*>, value: String, value2: String) {
            // The tag is the class's simple name, so StoreOpenParam.BookInfo is stored as
            // "BookInfo".
            intent.putExtra("EXTRA_OPEN_PARAM", clazz.simpleName)
            if (value.isNotEmpty())
                intent.putExtra("EXTRA_OPEN_PARAM_VALUE", value)
            if (value2.isNotEmpty())
                intent.putExtra("EXTRA_OPEN_PARAM_VALUE2", value2)
        }

        @JvmStatic
        fun setOpenParamByLink(intent: Intent, link: StorePushOpenLink) {
            // The intent is changed only for a valid link whose store code equals the configured
            // base store's; otherwise, or for a type other than book, category or product, it is
            // left as is.
            if (link.isValidOneSignalLink() && KoinJavaComponent.get<StoreGraphQL>(StoreGraphQL::class.java).baseStore.storeCode == link.storeCode) {

                if(link.type == StorePushOpenLink.Type.Book.key) {
                    // The link uid becomes the value; the empty second value means no VALUE2 extra
                    // is written.
                    setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.BookInfo::class.java, link.uid, "")
                }
                else if(link.type == StorePushOpenLink.Type.Category.key){
                    setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.Category::class.java, link.uid, "")
                }
                else if(link.type == StorePushOpenLink.Type.Product.key){
                    setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.ProductInfo::class.java, link.uid, "")
                }
            }
        }
    }
}
