/*
 * Tests the store's sign-in screen and two of its models under Robolectric, against a StoreServer
 * with one registered account. The @Before method clears the cached Application, models and
 * managers, renames the networks and initialises the application afresh. The UI tests type into
 * the authenticator activity's fields, click its buttons, and poll until a toast appears or the
 * activity finishes, then check the toast text and the account manager. The model tests add a
 * listener that records every state, start a load, and poll until the latest state reports
 * completion.
 */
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
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.NetworkManager;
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

import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.mvc.model.SearchModel;
import com.cyvevo.bookland.mvc.model.StartPageModel;
import com.cyvevo.bookland.mvc.model.StartPageState;

import java.util.ArrayList;
import java.util.List;

/** The older store against the store stand-in: sign-in, sign-up and password recovery screens, the start page and search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreSignInTest {
    private StoreServer server;
    /**
     * JUnit builds a new instance per test, so each test gets its own server and starts from this
     * application context.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void start() {
        server = new StoreServer().start().useAsAppBackend();
        // Every test starts with one registered account and its password.
        server.getState().register("ann@example.org", "secret-pass-1", "Ann", "Reader");
        // A fresh process: the Application and the store's models of an earlier test are forgotten.
        ReflectionHelpers.setStaticField(GlobalUtils.class, "sApplication", null);
        for (String model : new String[]{"startPageModel", "categoryTreeModel", "accountModel", "contentSettingsModel",
                "booksLoaderModel", "purchaseModel", "searchmodel"})
            ReflectionHelpers.setStaticField(ModelsFactory.class, model, null);
        ReflectionHelpers.setStaticField(ManagersFactory.class, "communicationManager", null);
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        // Globals are set up again after sApplication was cleared above.
        GlobalUtils.initLightGlobals(app);
        // The host's networks carry their type names, as a device's do (the store checks them by name).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network gets a type name from its type: Wi-Fi is named "WIFI" and every other type
        // "MOBILE".
        for (NetworkInfo ni : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        // The application is initialised only after the caches are cleared and the networks named.
        ApplicationInitializer.initApplication(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fills the login fields and clicks sign in, then waits up to 200 rounds of 20 ms for any
     * toast. The loop checks for a toast before sleeping, so a toast left over from an earlier
     * call ends the wait at once; callers reset toasts between calls.
     */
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
        // The "from.store" extra is set to true when the screen is opened.
        ActivityController<StoreAuthenticatorActivity> controller = Robolectric.buildActivity(StoreAuthenticatorActivity.class,
                new Intent(app, StoreAuthenticatorActivity.class).putExtra("from.store", true)).setup();
        StoreAuthenticatorActivity activity = controller.get();

        signIn(activity, "wrong-pass");
        assertEquals(app.getString(R.string.dialog_signin_wrong_password), ShadowToast.getTextOfLatestToast());
        // A wrong password adds no account.
        assertTrue(StoreAccount.getAccounts(AccountManager.get(app)).isEmpty());

        // Without this reset the next signIn would stop waiting on the wrong-password toast still
        // recorded.
        ShadowToast.reset();
        signIn(activity, "secret-pass-1");
        assertEquals(app.getString(R.string.dialog_signin_auth_succeseed), ShadowToast.getTextOfLatestToast());
        List<Account> accounts = StoreAccount.getAccounts(AccountManager.get(app));
        assertEquals("ann@example.org", accounts.get(0).name);
        // The account model's username joins the registered first and last names.
        assertEquals("Ann Reader", ModelsFactory.getAccountModel().getAccountInfo().getUsername());
        // A successful sign-in finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startPageListsTheStoreBooks() throws Exception {
        StartPageModel model = ModelsFactory.getStartPageModel();
        List<StartPageState> states = new ArrayList<>();
        // Every state the model reports is recorded in order.
        model.addListener(states::add);
        model.loadStartPage();
        // The test polls until the latest state's getState() equals 2, or about 4 s pass.
        for (int i = 0; i < 200 && (states.isEmpty() || states.get(states.size() - 1).getState() != 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If no state was reported at all, this get(-1) throws IndexOutOfBoundsException.
        StartPageState loaded = states.get(states.size() - 1);
        assertEquals(null, loaded.getException());
        assertTrue(loaded.isLoadedSuccessfully());
        List<String> titles = new ArrayList<>();
        // Only the first book list of the start page is checked.
        for (ItemShort item : loaded.getStartPage().getStartPagesBookList().get(0).getItemsList().getItems()) {
            titles.add(item.getTitle());
            // only the free books can be downloaded without buying them
            assertEquals(item.getPrice().getAmount() == 0, item.isFreeForDownload());
        }
        assertEquals(List.of("Persuasion (audiobook)", "Frankenstein", "Moby-Dick", "Emma", "Pride and Prejudice"), titles);
        // The first category listed on the start page is Fiction.
        assertEquals("Fiction", loaded.getStartPage().getCategoriesList().get(0).getName());
    }

    /**
     * This opens the same sign-in screen as the first test.
     */
    private StoreAuthenticatorActivity startSignIn() {
        return Robolectric.buildActivity(StoreAuthenticatorActivity.class,
                new Intent(app, StoreAuthenticatorActivity.class).putExtra("from.store", true)).setup().get();
    }

    /**
     * Clears old toasts before clicking, so only a toast caused by this click can end the wait.
     * The wait also ends when the activity starts finishing, and a last idle runs any work still
     * posted to the main looper.
     */
    private void submit(Activity activity, int button) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signUpMakesTheAccountWithThePasswordTheStoreChose() throws Exception {
        StoreAuthenticatorActivity activity = startSignIn();
        // The register button switches to the create-account form; the idle lets that switch
        // finish before its fields are used.
        activity.findViewById(R.id.btn_register_now).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.dialog_create_account_email_edittext)).setText("ann@example.org");
        // Only an email is entered, since the store creates the password itself.
        submit(activity, R.id.dialog_create_account_submit);
        // the email is taken already
        assertEquals(app.getString(R.string.dialog_register_email_already_taken), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.dialog_create_account_email_edittext)).setText("bob@example.org");
        submit(activity, R.id.dialog_create_account_submit);
        assertEquals(app.getString(R.string.dialog_register_success), ShadowToast.getTextOfLatestToast());
        // The new account is the only one in the account manager, at index 0.
        Account account = StoreAccount.getAccounts(AccountManager.get(app)).get(0);
        assertEquals("bob@example.org", account.name);
        // the password kept for the account is the one the store made: it signs in
        String password = AccountManager.get(app).getPassword(account);
        // The kept password is checked by authorising with it and expecting a valid token.
        assertTrue(ManagersFactory.getCommunicationManager().authorize("bob@example.org", password).getAccessToken().isValid());
    }

    @Test
    public void lostPasswordIsSetAgainWithTheEmailedCode() throws Exception {
        StoreAuthenticatorActivity activity = startSignIn();
        ((EditText) activity.findViewById(R.id.dialog_login_username)).setText("ann@example.org");
        // The email is typed in the login field before the recovery screen is opened.
        activity.findViewById(R.id.btn_lost_password).performClick();
        ShadowLooper.idleMainLooper();
        // The first submit asks the store to send a recovery code.
        submit(activity, R.id.btn_pass_recovery);
        assertEquals(app.getString(R.string.dialog_rp_recovery_instructions_sent), ShadowToast.getTextOfLatestToast());

        EditText field = activity.findViewById(R.id.et_pass_recovery);
        field.setText("000000");
        submit(activity, R.id.btn_pass_recovery);
        // The test expects the incorrect-code toast for this code.
        assertEquals(app.getString(R.string.dialog_rp_recovery_incorrect_code), ShadowToast.getTextOfLatestToast());

        // The code is read from the server's record of recovery codes, kept by email.
        field.setText(server.getBookland().getRecoveryCodes().get("ann@example.org"));
        submit(activity, R.id.btn_pass_recovery);
        ((EditText) activity.findViewById(R.id.et_pass_recovery)).setText("new-secret-2");
        submit(activity, R.id.btn_pass_recovery);
        // Setting the new password signs the user in and finishes the screen.
        assertEquals(app.getString(R.string.dialog_signin_auth_succeseed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("ann@example.org", StoreAccount.getAccounts(AccountManager.get(app)).get(0).name);
        // Once recovery is done, the old password no longer yields a token.
        assertEquals(null, ManagersFactory.getCommunicationManager().authorize("ann@example.org", "secret-pass-1").getAccessToken());
    }

    @Test
    public void theAccountsScreenLeadsToSignUpAndPasswordRecovery() {
        // This test starts with an account already in the account manager.
        AccountManager.get(app).addAccountExplicitly(StoreAccount.getAccount("ann@example.org"), "secret-pass-1", null);
        StoreAuthenticatorActivity activity = startSignIn();
        activity.findViewById(R.id.btn_register_now).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.dialog_create_account_email_edittext) != null);

        // Going back returns to the sign-in view, where the lost-password button is found.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_lost_password).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.et_pass_recovery) != null);
    }

    @Test
    public void searchFindsTheAuthorsBooksInPriceOrder() throws Exception {
        SearchModel search = ModelsFactory.getSearchModel();
        List<SearchModel.ModelState> states = new ArrayList<>();
        search.addListener(states::add);
        // loadNextPack begins a search for "austen".
        search.loadNextPack("austen");
        // The test polls until the latest state is LOADED, or about 4 s pass.
        for (int i = 0; i < 200 && (states.isEmpty() || states.get(states.size() - 1).getState() != SearchModel.ModelState.State.LOADED); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        SearchModel.ModelState found = states.get(states.size() - 1);
        assertEquals(null, found.getException());
        List<String> titles = new ArrayList<>();
        for (ItemShort item : found.getItems()) titles.add(item.getTitle());
        // The list is compared in order, so the order of the results is part of the check.
        assertEquals(List.of("Pride and Prejudice", "Emma", "Persuasion (audiobook)"), titles);
        // The total count reported by the store matches the three books returned.
        assertEquals(3, found.getTotalCount());
    }
}
