package com.cyvevo.bookland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookland.auth.StoreAccount;
import com.cyvevo.bookland.auth.StoreAuthenticatorActivity;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.ApplicationInitializer;
import com.cyvevo.books.GlobalUtils;
import com.pelrira.stubs.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The older store's sign-in screen against the store stand-in: a wrong password is refused, the right one adds the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreSignInTest {
    private StoreServer server;
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void start() {
        server = new StoreServer().start().useAsAppBackend();
        server.getState().register("ann@example.org", "secret-pass-1", "Ann", "Reader");
        ReflectionHelpers.setStaticField(GlobalUtils.class, "sApplication", null);
        GlobalUtils.initLightGlobals(app);
        // The host's networks carry their type names, as a device's do (the store checks them by name).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo ni : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        ApplicationInitializer.initApplication(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void signIn(Activity activity, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.dialog_login_username)).setText("ann@example.org");
        ((EditText) activity.findViewById(R.id.dialog_login_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void signsInWithTheStoreAccount() throws Exception {
        ActivityController<StoreAuthenticatorActivity> controller = Robolectric.buildActivity(StoreAuthenticatorActivity.class,
                new Intent(app, StoreAuthenticatorActivity.class).putExtra("from.store", true)).setup();
        StoreAuthenticatorActivity activity = controller.get();

        signIn(activity, "wrong-pass");
        assertEquals(app.getString(R.string.dialog_signin_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(StoreAccount.getAccounts(AccountManager.get(app)).isEmpty());

        ShadowToast.reset();
        signIn(activity, "secret-pass-1");
        assertEquals(app.getString(R.string.dialog_signin_auth_succeseed), ShadowToast.getTextOfLatestToast());
        List<Account> accounts = StoreAccount.getAccounts(AccountManager.get(app));
        assertEquals("ann@example.org", accounts.get(0).name);
        assertEquals("Ann Reader", ModelsFactory.getAccountModel().getAccountInfo().getUsername());
        assertTrue(activity.isFinishing());
    }
}
