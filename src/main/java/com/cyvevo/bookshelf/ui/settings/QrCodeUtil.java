/*
 * Scans a QR code once camera permission is in place, then posts the scanned value to an
 * authorization endpoint using the account's bearer token. requestQrCodeScan either starts the
 * scanner through runQrCodeScan or sends the user through requestCameraPermissionWithRationale,
 * which picks an explanation dialog, the system prompt or an app-settings dialog. The host
 * activity is expected to hand its activity result to processScanCode, which forwards the scanned
 * contents to sendBarCode. sendBarCode enqueues an asynchronous HTTP call whose callback reports a
 * statistic tagged with lastSource and shows a toast on the main thread. lastSource and
 * broadcast401 are static, so all instances share them.
 */
package com.cyvevo.bookshelf.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.pelrira.core.common.data.navigation.PelriRa;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount;
import com.pelrira.core.network.interceptors.CrashInfoInterceptor;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeUtil {
    /**
     * The same request code is used for the runtime permission request and for the app-settings
     * screen opened from the dialog, so the host sees one code for both.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 1533;

    private final Activity activity;
    private final BaseCloudAccount account;
    /**
     * Static so the tag set when a scan starts is still there when the asynchronous callback reads
     * it; a later call with a non-empty source overwrites it for every instance.
     */
    public static String lastSource = "";
    /**
     * Receives the scanned string each time the server answers 401, so subscribers elsewhere can
     * react to a lost login.
     */
    public static PublishSubject<String> broadcast401 = PublishSubject.create();

    public QrCodeUtil(Activity activity, BaseCloudAccount account) {
        this.activity = activity;
        this.account = account;
    }


    /**
     * Any exception from the permission check or the scanner start ends in a short toast instead
     * of propagating.
     */
    public void requestQrCodeScan(String source) {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start the barcode scanner
                runQrCodeScan(source);
            } else {
                // Permission not granted, request it
                requestCameraPermissionWithRationale();
            }
        } catch (Exception e) {
            Log.e("camera", e, "Error during start of barcode scanner");
            android.widget.Toast.makeText(activity, R.string.camera_not_starts, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void runQrCodeScan(String source) {
        // An empty source keeps the earlier tag, which is how sendBarCode calls from
        // processScanCode keep the tag from the scan start.
        if (!Objects.equals(source, ""))
            lastSource = source;
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setOrientationLocked(false);
        // The scanner reports back through the activity's result, which processScanCode parses.
        integrator.initiateScan();
    }

    private void requestCameraPermissionWithRationale() {
        SharedPreferences sp = GlobalUtils.getAppSharedPreference();
        // The flag is needed because shouldShowRequestPermissionRationale is false both before the
        // first request and after a permanent denial; the flag tells these cases apart.
        boolean camera_was_once_deined = sp.getBoolean("CAMERA_WAS_ONCE_DENIED", false);

        // Trace: first request gives rationale false and flag false, so the system prompt appears;
        // after one denial rationale is true, the flag is stored and the explanation is shown;
        // after a permanent denial rationale is false with the flag true, so the settings dialog
        // opens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            if (!camera_was_once_deined)
                sp.edit().putBoolean("CAMERA_WAS_ONCE_DENIED", true).commit();
            // Explain why the permission is needed
            showCameraPermissionExplanationDialog();
        } else {
            if (!camera_was_once_deined) {
                // Request camera permission
                requestCameraPermission();
            } else {
                // At this point the permission can only be re-enabled from the app's settings
                // page.
                showOpenSettingsDialog();
            }
        }
    }

    private void requestCameraPermission() {
        // Request camera permission
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST
        );
    }

    private void showCameraPermissionExplanationDialog() {
        // Show an explanation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancel only dismisses; the positive button shows the system prompt.
        builder.setMessage(R.string.camera_permission_explanation)
                .setNeutralButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.grant_button, (dialog, which) -> {
                    requestCameraPermission();
                });
        builder.create().show();
    }

    private void showOpenSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.camera_permission_open_settings)
                .setNeutralButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The package URI opens this app's own details page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, CAMERA_PERMISSION_REQUEST);
                });
        builder.create().show();
    }

    public void processScanCode(int requestCode, int resultCode, Intent data) {
        // Returns null when the request code is not the scanner's, so unrelated results fall
        // through.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Contents are null when the user leaves the scanner without reading a code.
            if (result.getContents() != null) {
                // With no account there is no token to send, so the scan is dropped without a
                // message.
                if (account != null) {
                    sendBarCode(result.getContents(), account, "");
                }
            }
        }
    }

    public void sendBarCode(String uriStr, BaseCloudAccount account, String source) {
        String code;
        String bearerAccessToken = "";
        if (!Objects.equals(source, ""))
            lastSource = source;

        // Links on that host carry a login code, which is wrapped as a JSON object with
        // JSONObject.quote escaping, e.g. abc becomes {"authorization_code":"abc"}. Any other
        // string of 13 or more characters sends only what follows its first 13, so a 20-character
        // string sends its last 7; shorter strings go whole.
        if (uriStr.contains("app.ereader.example")) {
            String cod = PelriRa.AppLink.Login.getStoreLoginCode(Uri.parse(uriStr));
            if (!cod.isEmpty())
                code = "{\"authorization_code\":" + JSONObject.quote(cod) + "}";
            else
                code = "";
        } else {
            // Skip the fixed-length prefix of the scanned code
            if (uriStr.length() >= 13)
                code = uriStr.substring(13);
            else
                code = uriStr;
        }

        // Empty when the link held no login code or the string had exactly 13 characters; no
        // request is made then.
        if (TextUtils.isEmpty(code)) {
            android.widget.Toast.makeText(activity, "code is empty", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Body-level logging prints request and response bodies, while the Authorization header is
        // masked.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        logging.redactHeader("Authorization");

        // A new client is built on every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CrashInfoInterceptor())
                .addInterceptor(logging)
                .build();
        // The body is the code as prepared above: JSON for links, the raw remainder otherwise.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), code);

        // Other account types leave the token empty, so the header is just "Bearer ".
        if (account instanceof StoreCloudAccount) {
            bearerAccessToken = ((StoreCloudAccount) account).getSacToken().getAccessToken();
        } else if (account instanceof StoreGraphQLCloudAccount) {
            bearerAccessToken = ((StoreGraphQLCloudAccount) account).getSacToken().getAccessToken();
        }

        Request request = new Request.Builder()
                .url("https://auth.ereader-int.example/api/v1/authorize")
                .addHeader("Authorization", "Bearer " + bearerAccessToken)
                .post(body)
                .build();
        // Make a POST request
        Callback responseHandler = new Callback() {
            // Runs on an OkHttp background thread, hence the toast is posted to the main looper.
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle the error
                call.cancel();
                Log.e("authorize", e, "Failed to send scanned code");
                Reporter.sendEvent(new Events.Stat.QRScan(lastSource, "error"));
                // The localized prefix and the exception message are joined with no separator.
                String failMessage = activity.getString(R.string.pbcloud_error_login_provider) + e.getMessage();
                new Handler(Looper.getMainLooper()).post(() ->
                        android.widget.Toast.makeText(activity, failMessage, android.widget.Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it is read once and kept for logging and parsing.
                String responseBody = response.body().string();
                Log.v("sacResponce: ", response.code() + " " + responseBody);

                String textMessage = "";

                // 200 gives the success toast and a statistic with an empty result.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    textMessage = activity.getString(R.string.qr_code_scanned);

                    Reporter.sendEvent(new Events.Stat.QRScan(lastSource, ""));
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // 401 shows the relogin message, reports "401" and notifies broadcast401
                    // subscribers.
                    textMessage = activity.getString(R.string.pbcloud_error_authorization_error2,
                            activity.getString(R.string.account_need_to_relogin));

                    Reporter.sendEvent(new Events.Stat.QRScan(lastSource, "401"));
                    broadcast401.onNext(uriStr);
                } else {
                    String errorDescription = "";
                    // Only 400 bodies are parsed for error_description; invalid JSON leaves it
                    // empty. A 400 with {"error_description":"expired"} shows "expired", while any
                    // other failure shows the prefix, status code and raw body.
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            errorDescription = jsonObject.optString("error_description", "");
                        } catch (JSONException e) {
                        }
                    }
                    if (!errorDescription.isEmpty()) {
                        textMessage = errorDescription;
                    } else {
                        textMessage = activity.getString(R.string.pbcloud_error_login_provider) + response.code() + " " + responseBody;
                    }

                    Reporter.sendEvent(new Events.Stat.QRScan(lastSource, "error"));
                }
                String finalTextMessage = textMessage;
                // Html.fromHtml renders markup in the message, including server-supplied error
                // text.
                new Handler(Looper.getMainLooper()).post(() ->
                        android.widget.Toast.makeText(activity, Html.fromHtml(finalTextMessage), android.widget.Toast.LENGTH_LONG).show());
                if (Log.D) {
                    Log.d("authorize responce: ", response.code() + " " + responseBody);
                }
            }
        };

        // enqueue returns at once; every toast and statistic for this scan comes later from the
        // callback.
        client.newCall(request).enqueue(responseHandler);
    }


}
