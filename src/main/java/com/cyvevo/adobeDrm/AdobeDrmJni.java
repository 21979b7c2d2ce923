/*
 * Wraps a native DRM library behind Java methods for activating and deactivating accounts, listing
 * activated users, fulfilling a downloaded acsm file and returning loans. Activated users come
 * back from native code as JSON and are reordered using a saved user order kept in the app
 * preferences under ADEPT_USER_PREF. saveActivationsOrder writes that order and getActivations
 * reads it back. Fulfilment without a user id walks that ordered list. Progress, errors and
 * completion come back from native code through the public callback methods, which forward to the
 * AdobeDrmMessageCallBack given at construction.
 */
package com.cyvevo.adobeDrm;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdobeDrmJni {
    /**
     * Holds a bare user id when one user was saved, or a JSON array of ids for several;
     * getActivations tells the two forms apart by a leading '['.
     */
    public final static String ADEPT_USER_PREF = "adept_fulfill_user";

    /**
     * No-op default for the no-arg constructor, so callbacks from native code are dropped instead
     * of failing on a null field.
     */
    private AdobeDrmMessageCallBack mAdobeDrmCallBack = new AdobeDrmMessageCallBack() {
          @Override
          public void errorMessageAdobeDrmCallback(String errorMessage) {}

          @Override
          public void stateProgressChange(StateProgress stateProgress, float progressPercents) {}

          @Override
          public void downloadComplete(String filePath) {}
      };

    public AdobeDrmJni() {
    }

    public AdobeDrmJni(AdobeDrmMessageCallBack callBack) {
        if (callBack == null)
            throw new NullPointerException("AdobeDrmCallBack must be not null");

        mAdobeDrmCallBack = callBack;
    }

    // On success remembers the activation in the app preferences
    public boolean activate(final String cyvevoSn, final String adobeDrmDevicesUrl,
            final String adobeActivationCode) {
        try {
            final boolean activate = activate0(cyvevoSn, adobeDrmDevicesUrl, adobeActivationCode);
            if (activate) {
                // The key joins serial and activation code; e.g. serial "S1" and code "C9" give
                // "adept:S1@C9".
                final String userPref = "adept:" + cyvevoSn + "@" + adobeActivationCode;
                GlobalUtils.getAppSharedPreference().edit().putBoolean(userPref, true).apply();
            }
            return activate;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return false;
    }

    // User and device uuids are passed to native code with the "urn:uuid:" prefix
    public boolean deactivate(String cyvevoSn, String drmDevicesUrl, String userUUID,
            String deviceUUID, String adobeActivationCode) {
        try {
            return deactivate0(cyvevoSn, drmDevicesUrl, "urn:uuid:" + userUUID,
                    "urn:uuid:" + deviceUUID, adobeActivationCode);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return false;
    }

    // Returns the activated users. With several users the saved fulfil user goes first,
    // or the users are sorted by the saved order
    public AdobeDrmActivation[] getActivations() {
        try {
            final String jsonArray = getActivations0();

            // A null or empty native answer means no activations and yields null, not an empty
            // array.
            if (TextUtils.isEmpty(jsonArray))
                return null;

            final JSONArray json_array = new JSONArray(jsonArray);

            ArrayList<AdobeDrmActivation> users = new ArrayList<AdobeDrmActivation>(json_array.length());

            for (int i = 0; i < json_array.length(); i++) {
                final JSONObject object = json_array.getJSONObject(i);

                // Every object must carry all four keys; getString throws on a missing one and the
                // catch below turns the whole result into null.
                users.add(new AdobeDrmActivation(object.getString("user_id"),
                        object.getString("device_id"), object.getString("authority"), object.getString("user_name")));
            }

            // A single user needs no ordering, so the preference is read only with two or more.
            if (users.size() > 1) {
                final String fulfil_user_json = GlobalUtils.getAppSharedPreference().getString(
                        ADEPT_USER_PREF, null);

                if (fulfil_user_json != null && fulfil_user_json.length() > 0) {
                    // Single saved id: that user moves to the front and the rest keep native
                    // order; removing inside the for-each loop works only because the loop breaks
                    // right after.
                    if (fulfil_user_json.charAt(0) != '[') {
                        int pos = 0;
                        for (AdobeDrmActivation i : users) {
                            if (i.user_id.equalsIgnoreCase(fulfil_user_json)) {
                                users.remove(pos);
                                users.add(0, i);
                                break;
                            }
                            pos++;
                        }
                    } else {
                        JSONArray json = new JSONArray(fulfil_user_json);

                        final ArrayList<String> users_id = new ArrayList<>();

                        for (int i = 0; i < json.length(); i++) {
                            users_id.add(json.optString(i, ""));
                        }

                        // Ids missing from the saved list get index -1 and sort before saved ones;
                        // e.g. saved ["B","A"] with users A, B, C gives C, B, A, and the stable
                        // sort keeps equal indexes in native order.
                        Collections.sort(users, new Comparator<AdobeDrmActivation>() {
                            @Override
                            public int compare(AdobeDrmActivation lhs, AdobeDrmActivation rhs) {
                                int index = users_id.indexOf(lhs.user_id);
                                int index1 = users_id.indexOf(rhs.user_id);
                                if (index < index1)
                                    return -1;
                                if (index == index1)
                                    return 0;
                                return 1;
                            }
                        });
                    }
                }
            }

            return users.toArray(new AdobeDrmActivation[users.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void saveActivationsOrder(List<AdobeDrmActivation> list) {
        // A null or empty list falls through to the array overload, which clears the saved order.
        if (list != null && !list.isEmpty()) {
            saveActivationsOrder(list.toArray(new AdobeDrmActivation[list.size()]));
        } else {
            saveActivationsOrder((AdobeDrmActivation[]) null);
        }
    }

    public void saveActivationsOrder(AdobeDrmActivation[] activations) {
        SharedPreferences.Editor editor = GlobalUtils.getAppSharedPreference().edit();
        if (activations == null || activations.length == 0) {
            editor.remove(ADEPT_USER_PREF).apply();
        } else if (activations.length == 1) {
            // One user is stored as the plain id, matching the non-array branch of getActivations.
            editor.putString(ADEPT_USER_PREF, activations[0].user_id).apply();
        } else {
            JSONArray json = new JSONArray();
            for (AdobeDrmActivation a : activations)
                json.put(a.user_id);
            String jsonStr = json.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                editor.putString(ADEPT_USER_PREF, jsonStr).apply();
            } else {
                editor.remove(ADEPT_USER_PREF).apply();
            }
        }
    }

    // Tries the fulfilment for each activated user in turn
    // return true as soon as one of them succeeds
    public boolean fulfilmentAdobeDRM(Uri acsmDownloadedFile) {
        // Users are tried in getActivations order, so the saved order decides which account is
        // attempted first.
        final AdobeDrmActivation[] list = getActivations();
        if (list == null || list.length == 0)
            return false;

        for (final AdobeDrmActivation u : list) {
            // Stored ids lack the urn:uuid: prefix that the native call receives, so it is added
            // here.
            if (fulfilmentAdobeDRM(acsmDownloadedFile, "urn:uuid:" + u.user_id))
                return true;
        }
        return false;
    }

    // @param acsmDownloadedFile - acsm file uri, file uris are passed as a path
    // @param userUUID - user to fulfilment
    // return success of the fulfilment
    public boolean fulfilmentAdobeDRM(Uri acsmDownloadedFile, String userUUID) {

        if (acsmDownloadedFile == null || TextUtils.isEmpty(acsmDownloadedFile.getScheme()))
            return false;

        try {
            // A file: URI gives native code a filesystem path; any other scheme is passed as the
            // full URI string.
            if ("file".equalsIgnoreCase(acsmDownloadedFile.getScheme()))
                return fulfilmentAdobeDRM0(acsmDownloadedFile.getPath(), userUUID);
            else
                return fulfilmentAdobeDRM0(acsmDownloadedFile.toString(), userUUID);
        } catch (Exception e) {
            Log.e("adept", e, "Cannot fulfil for user id: %s", userUUID);
        }

        return false;
    }

    // abort a running fulfilment
    public void fulfilmentAbort() {
        try {
            fulfilmentAbort0();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    // If user has not list activated users method return false
    public boolean runLoanReturnAdobeDRM(String acsmDownloadedFile) {
        final AdobeDrmActivation[] list = getActivations();

        if (list == null || list.length == 0)
            return false;

        // The activation list only gates the call; no user id is passed on to native code.
        return runLoanReturnAdobeDRM0(acsmDownloadedFile);
    }

    // ///////
    // Native
    // ///////

    private native String getActivations0();

    private native boolean fulfilmentAdobeDRM0(String acsmAdobeDrmUri, String userId);

    private native boolean activate0(final String cyvevoSn, final String adobeDrmDevicesUrl,
            final String adobeActivationCode);

    private native boolean deactivate0(String cyvevoSn, String drmDevicesUrl, String userUUID,
            String deviceUUID, String adobeActivationCode);

    private native boolean runLoanReturnAdobeDRM0(final String acsmDownloadedFile);

    private native void fulfilmentAbort0();

    // /////////////////////
    // CallBack from native
    // /////////////////////

    public void errorMessage(String errorMessage) {
        // Called from native code and forwarded to the callback from the constructor, or dropped
        // by the no-op default.
        mAdobeDrmCallBack.errorMessageAdobeDrmCallback(errorMessage);
    }

    public void stateProgressChange(int stateProgress, float progress) {
        // Native code sends the state as an int, mapped to StateProgress before it reaches the
        // callback.
        mAdobeDrmCallBack.stateProgressChange(StateProgress.fromInteger(stateProgress), progress);
    }

    public void downloadComplete(String filePath) {
        mAdobeDrmCallBack.downloadComplete(filePath);
    }
}
