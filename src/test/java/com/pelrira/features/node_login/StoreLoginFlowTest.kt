package com.pelrira.features.node_login

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Optional
import com.cyvevo.bookshelf.ui.store.graphql.StoreLoginGraphQLActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.di.networkModule
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import com.pelrira.features.node_login.di.loginModule
import com.pelrira.stubs.store.StoreServer
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The store login screens of the store login activity, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreLoginFlowTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start().useAsAppBackend()
    private lateinit var controller: ActivityController<StoreLoginGraphQLActivity>
    private lateinit var activity: StoreLoginGraphQLActivity
    /** The accounts the login handed to the app to register. */
    private val registered = mutableListOf<StoreGraphQLCloudAccount>()

    @Before
    fun startDi() {
        // The login stores the account's LCP keys through the native library, which the app's start loads.
        System.loadLibrary("c++_shared")
        System.loadLibrary("pelrira")
        // The interceptors set crash keys, which the app starts Firebase for.
        if (FirebaseApp.getApps(app).isEmpty())
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        // Robolectric runs no Firebase session service, so the sessions library's activity callbacks,
        // which report to that service, stay out of this test.
        FirebaseSessions.instance
        (app as Application).unregisterActivityLifecycleCallbacks(SessionsActivityLifecycleCallbacks)
        val prefs = app.getSharedPreferences("legacy", Context.MODE_PRIVATE)
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            when {
                m.name.endsWith("SharedPreference") -> prefs
                m.name == "appIsInitialized" -> true
                else -> null
            }
        } as ILegacyImplementation
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, m, args ->
            if (m.name == "registerAccount") registered += args!![0] as StoreGraphQLCloudAccount
            if (m.name == "getDatabaseFile") app.getDatabasePath("books.db").path else null
        } as ILegacyDataImplementation
        startKoin {
            androidContext(app)
            modules(commonModule, dataModule, systemModule, billingModule(false), toolsModule, networkModule, loginModule,
                module { single { legacy }; single { legacyData } })
        }
    }

    @After
    fun stop() {
        // Compose runs every window's frames through one dispatcher of the process, which waits for the task
        // it posted; Robolectric drops the looper's tasks after a test, so a task still pending would leave
        // later tests' Compose screens never recomposing: the screen closes and runs its last frames.
        if (::controller.isInitialized) {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        stopKoin()
        server.stop()
    }

    /** A customer of the stand-in (unless [register] is false) opens the login, chooses the store and enters the e-mail. */
    private fun enterEmail(email: String, register: Boolean = true) {
        if (register) runBlocking {
            ApolloClient.Builder().serverUrl("${server.url}/graphql").build()
                .mutation(RegisterMutation(CustomerCreateInput(email = email, firstname = "Ann", lastname = "Reader",
                    password = Optional.present("secret-pass-1")))).execute().dataAssertNoErrors
        }
        controller = Robolectric.buildActivity(StoreLoginGraphQLActivity::class.java).setup()
        activity = controller.get()

        click(waitFor { node("Store Deutschland") })
        click(waitFor { node(activity.getString(R.string.store_login_continue))?.takeIf { SemanticsProperties.Disabled !in it.config } })
        setText(waitFor { node("E-mail", SemanticsActions.SetText) }, email)
        click(waitFor { node("Continue") })
    }

    @Test
    fun choosesTheStoreEntersTheEmailAndLogsIn() {
        enterEmail("ann@example.org")
        // The stand-in knows the address, so the password screen follows.
        val password = waitFor { node(activity.getString(R.string.store_login_password), SemanticsActions.SetText) }
        setText(password, "wrong-pass")
        click(waitFor { node(activity.getString(R.string.store_login_login)) })
        // A wrong password is told in a toast, and no account is saved.
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals(emptyList<StoreGraphQLCloudAccount>(), registered)

        setText(password, "secret-pass-1")
        click(waitFor { node(activity.getString(R.string.store_login_login)) })
        waitFor { node(activity.getString(R.string.pelrira_cloud_activate_title), null) }
        assertEquals(listOf("ann@example.org" to "de_de"), registered.map { it.userEmail to it.store.storeCode })
        assertEquals("de_de", get<StoreGraphQL>(StoreGraphQL::class.java).baseStore.storeCode)
        assertNull(node(activity.getString(R.string.store_login_password), SemanticsActions.SetText))
    }

    @Test
    fun anEmptyOrAMalformedEmailShowsTheErrorAndStaysOnTheEmailStep() {
        enterEmail("", register = false)
        waitFor { node("Enter an email address.", null) }
        setText(waitFor { node("E-mail", SemanticsActions.SetText) }, "ann.example.org")
        click(waitFor { node("Continue") })
        waitFor { node("Email \"ann.example.org\" is invalid.", null) }
        assertNull(node("Register"))
        assertNull(node(activity.getString(R.string.store_login_password), SemanticsActions.SetText))
    }

    @Test
    fun theResetPasswordScreenShowsItsFieldAndButtonAndSendsTheRequest() {
        enterEmail("bob@example.org")
        click(waitFor { node(activity.getString(R.string.store_login_forgot_password).uppercase()) })
        val reset = waitFor { node(activity.getString(R.string.store_login_button_reset_password)) }
        // The e-mail field, named by its label, holds the address the request is for.
        waitFor { node(activity.getString(R.string.text_edit_label_email), null)?.takeIf { "bob@example.org" in texts(it) } }
        click(reset)
        waitFor { server.state.resetTokens["bob@example.org"] }
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.reset_password_success) } }
    }

    private fun <T : Any> waitFor(find: () -> T?): T {
        val end = System.currentTimeMillis() + 60000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("not shown; the screen has: ${all().flatMap { texts(it) }}")
    }

    private fun all(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { out += node; node.children.forEach { walk(it) } }
        fun walk(view: View) {
            // Robolectric may run no layout pass after a recomposition (as StoreGraphQLActivityTest notes).
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.rootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    private fun texts(node: SemanticsNode) = node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
        listOfNotNull(node.config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text)

    /** The node that shows [text] and offers [action] (any node when the action is null). */
    private fun node(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>? = SemanticsActions.OnClick) =
        all().firstOrNull { (action == null || action in it.config) && texts(it).any { t -> t.contains(text) } }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun setText(node: SemanticsNode, text: String) {
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }
}
