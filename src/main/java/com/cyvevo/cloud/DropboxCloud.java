/*
 * Connects book storage to Dropbox through its HTTP API: it signs an account in with the Dropbox
 * Android OAuth2 flow, then lists, uploads, downloads and deletes files using the account's bearer
 * token. Each operation builds an AuthSession from the account and returns early unless the
 * session holds a token in secret. Uploads under 16 MiB go in one request; larger ones open an
 * upload session and send parts until the offset reaches the file length. Downloads stream through
 * ProxyOutputStream, which reports progress and computes MD5 and SHA-256 so the result can be
 * checked against the book's stored hashes. Sign-in expects startAuthentication, then
 * checkAuthSuccess once the user returns, then checkAuthInfo to bind the account's user id.
 */
package com.cyvevo.cloud;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.GlobalUtils.IBookDownloadClient;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.util.FileUtils;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;
import com.pelrira.core.data.accounts.cloud.data.CloudType;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;
import com.pelrira.core.system.storage.AppDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class DropboxCloud extends Cloud {
    /**
     * Wraps the destination stream of a download: it forwards each block, feeds both digests and
     * reports progress to the client. The hex hashes exist only after close, because close is what
     * finalizes the digests.
     */
    static class ProxyOutputStream extends OutputStream {
        final IBookDownloadClient dp;
        /**
         * Byte count last passed to onProgress, used to limit reports to one per more than 1000
         * new bytes.
         */
        long reported;
        final OutputStream out;
        /**
         * Both digests see exactly the bytes written through write(byte[],int,int), so they match
         * the content that reaches out.
         */
        final MessageDigest mdMD5, mdSHA;
        long count;
        /**
         * Expected length as given by the caller; downloadBook passes the HTTP content length,
         * which is -1 when the server sends none.
         */
        final long total;
        /**
         * Guards close so a second call neither recloses out nor digests again; digest() resets a
         * MessageDigest, so a repeat would replace the hashes with those of empty input.
         */
        boolean closed;
        /**
         * Uppercase hex digests, null until close runs.
         */
        String hashMD5;
        String hashSHA;
        ProxyOutputStream(IBookDownloadClient dp, OutputStream out, long total) throws NoSuchAlgorithmException {
            this.dp = dp;
            this.out = out;
            this.total = total;
            // getInstance throws NoSuchAlgorithmException when the platform lacks an algorithm,
            // which is why the constructor declares it.
            mdMD5 = MessageDigest.getInstance("MD5");
            mdSHA = MessageDigest.getInstance("SHA-256");
        }
        @Override
        public void close() throws IOException {
            if (closed) return;
            out.close();
            closed = true;
            hashMD5 = GlobalUtils.bytesToHex(mdMD5.digest()).toUpperCase();
            hashSHA = GlobalUtils.bytesToHex(mdSHA.digest()).toUpperCase();
            // The final report carries the exact count even when the last writes stayed under the
            // 1000-byte step; its return value is ignored, so a cancel at this point has no
            // effect.
            dp.onProgress(reported = count, total);
        }

        @Override
        public void flush() throws IOException {
            out.flush();
            // Flushing also reports progress, but a false from the client is ignored here.
            dp.onProgress(reported = count, total);
        }

        @Override
        public void write(byte[] buffer, int offset, int len) throws IOException {
            out.write(buffer, offset, len);
            mdMD5.update(buffer, offset, len);
            mdSHA.update(buffer, offset, len);
            count += len;
            // Example: with reported at 0, writes of 600 and 600 bytes bring count to 1200, which
            // exceeds 1000, so the second write reports 1200. A client returning false aborts the
            // copy with an IOException.
            if (count > reported + 1000) {
                reported = count;
                if (!dp.onProgress(reported, total)) throw new IOException("Cancelled");
            }
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // Routed through the offset form so the digests and progress are updated in one place.
            write(buffer, 0, buffer.length);
        }

        @Override
        public void write(int oneByte) throws IOException {
            // Single-byte writes are refused, so callers must write arrays.
            throw new IOException("not implemented");
        }
    }

    /**
     * Pairs a Dropbox account with its e-ink flag, which selects the app key and secret pair; a
     * session is linked once the account holds an access token in secret.
     */
    public static class AuthSession {
        public final DropboxCloudAccount acc;
        public final boolean eInk;
        AuthSession(DropboxCloudAccount acc) {
            this.acc = acc;
            eInk = acc.isEInk();
        }
        /**
         * A null account is replaced by a new one carrying the given flag; for a non-null account
         * the flag argument is ignored and the account's own flag wins.
         */
        AuthSession(DropboxCloudAccount xacc, boolean eInk) {
            DropboxCloudAccount acc = xacc;
            if (acc == null) {
                acc = new DropboxCloudAccount();
                acc.setEInk(eInk);
            }
            this.acc = acc;
            this.eInk = acc.isEInk();
        }
        String getAppKey()
        {
            // startAuthentication picks its key by the same flag, so the key used to sign in and
            // the key handed to the sync options stay paired.
            return eInk ? "YOUR_DROPBOX_EINK_APP_KEY" : "YOUR_DROPBOX_APP_KEY";
        }
        String getAppSecret() {
            return eInk ? "YOUR_DROPBOX_EINK_APP_SECRET" : "YOUR_DROPBOX_APP_SECRET";
        }

        public boolean isLinked() {
            // Only the secret is checked; the user id may still be unset, as it is between
            // checkAuthSuccess and checkAuthInfo.
            return acc.secret != null;
        }
    }

    /**
     * Resolved from Koin on first use; only downloadBook reads it, for the download directory.
     */
    private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

    public static AuthSession buildSession(DropboxCloudAccount acc, boolean isEInk)
    {
        return new AuthSession(acc, isEInk);
    }

    /** The session of the stored Dropbox account, or an unlinked one when there is none. */
    public static AuthSession buildSession() {
        // When an account is stored its own e-ink flag wins; the false here applies only when none
        // is stored, since AuthSession ignores the flag otherwise.
        return buildSession(AppSettings.Cloud.getCloudAccount(DropboxCloudAccount.class), false);
    }

    public static String getCloudID() {
        return CloudType.Dropbox.getId();
    }

    /** The native sync's options (name/value pairs) of an older account, or null when it has none. */
    public static String[] getCloudScanOpts(CloudAccount acc) {
        return new DropboxCloud().scanOpts(acc);
    }

    public static AuthSession startAuthentication(Activity context, boolean isEInk) {
        // The token arrives only after the user comes back from the Dropbox sign-in, so the
        // returned session is unlinked until checkAuthSuccess fills it in.
        Auth.startOAuth2Authentication(context, isEInk ? "YOUR_DROPBOX_EINK_APP_KEY" : "YOUR_DROPBOX_APP_KEY");
        return buildSession(null, isEInk);
    }

    public static boolean checkAuthSuccess(Context context, AuthSession session) {
        // Null when the sign-in produced no token, for example when the user backed out.
        String token = Auth.getOAuth2Token();
        if (token != null) {
            // Clearing the user id lets the next checkAuthInfo adopt whatever account the token
            // belongs to instead of rejecting a mismatch; the fixed key marks the secret as an
            // OAuth2 bearer token.
            session.acc.setUserID(null);
            session.acc.key = "oauth2:";
            session.acc.secret = token;
            // Clearing the activity's stored result keeps a later getOAuth2Token call from
            // returning this same token again.
            AuthActivity.result = null;
            return true;
        } else {
            Toast.makeText(context, "Couldn't authenticate with Dropbox", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static AuthSession checkAuthInfo(AuthSession session) {
        // Returns null when the account cannot be confirmed; an exception after the id check, such
        // as a missing email field, is only printed, and the session is still returned with the
        // fields set so far.
        if (session == null || !session.isLinked()) return null;
        try {
            String json = new DropboxCloud().downloadUserInfo(session);
            if (json == null || json.isEmpty()) return null;
            JSONObject acc = new JSONObject(json);
            // Dropbox account ids start with dbid:, and the stored user id drops that prefix, so
            // dbid:xyz becomes xyz.
            if (!acc.has("account_id") ||
                    !acc.getString("account_id").startsWith("dbid:")) return null;
            String uid = acc.getString("account_id").substring(5);
            // A fresh token adopts the returned id; an account already bound must get back the
            // same id, otherwise the token belongs to another user and the session is rejected.
            if (session.acc.getUserID() == null) {
                session.acc.setUserID(uid);
            } else {
                if (!uid.equals(session.acc.getUserID())) return null;
            }
            session.acc.name = acc.getJSONObject("name").getString("display_name");
            session.acc.setUserEmail(acc.getString("email"));
            session.acc.setNativeUserJson(json);
            // Synchronization is switched on only when getSyncAccounts returns an empty list, and
            // auto-upload always starts off.
            session.acc.setSynchronization(getSyncAccounts().isEmpty());
            session.acc.setAutoUpload(false);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return session;
    }

    @Override
    protected Map<String, Object> getCloudOpts(BaseCloudAccount acc1) {
        // Returns null for another account type or an account without a token, so no options are
        // built for a sync that could not sign in.
        if (!(acc1 instanceof DropboxCloudAccount)) return null;
        DropboxCloudAccount acc = (DropboxCloudAccount) acc1;
        AuthSession session = new AuthSession(acc);
        if (!session.isLinked()) return null;
        HashMap<String, Object> opts = new HashMap<>();
        opts.put("app_key", session.getAppKey());
        opts.put("app_secret", session.getAppSecret());
        // For accounts signed in through checkAuthSuccess, access_key holds the oauth2: marker and
        // access_secret the bearer token.
        opts.put("access_key", acc.key);
        opts.put("access_secret", acc.secret);
        opts.put("user_uid", acc.getUserID());
        opts.put("db_file", GlobalUtils.getDatabaseFile());
        opts.put("sync_dir", GlobalUtils.getSyncBackupDir(GlobalUtils.getCurrentUser()));
        return opts;
    }

    @Override
    public boolean isSynchronizationSupported() {
        return true;
    }

    @Override
    public String cloudId() {
        return getCloudID();
    }

    // Escapes non-ASCII characters so the JSON can be sent in an HTTP header
    private String fixupHttpJson(String json) {
        int nch = json.length();
        for (int i=0; i<json.length(); ++i) {
            if (json.charAt(i) >= 127) nch += 5;
        }
        // Pure ASCII input is returned unchanged, without building a copy.
        if (nch == json.length()) return json;
        StringBuilder sb = new StringBuilder(nch);
        for (int i=0; i<json.length(); ++i) {
            char ch = json.charAt(i);
            // %04x gives four lowercase hex digits; chars are UTF-16 units, so characters outside
            // the BMP come out as two surrogate escapes, which JSON reads back as one character.
            if (ch >= 127) sb.append(String.format("\\u%04x", (int)ch));
            else sb.append(ch);
        }
        return sb.toString();
    }

    @Override
    public boolean deleteBook(BookAction ba) {
        if (!(ba.account instanceof DropboxCloudAccount)) return false;
        // Paths come from the first source available: the action's cloud file id, then its URL,
        // then every cloud path recorded on the book. Only the last case looks up the book hash
        // used for thumbnails.
        BookT book = BookT.getBook(ba.getBookId());
        List<String> urls = new ArrayList<String>();
        String bhash = null;
        if (ba.getCloudFile() != null) urls.add(ba.getCloudFile().getRemoteID());
        else if (ba.getUrl() != null) urls.add(ba.getUrl());
        else if (book != null) {
            bhash = book.getBookHash("sha-256");
            String[] ss = book.getCloudPaths(ba.account);
            if (ss != null) urls.addAll(Arrays.asList(ss));
        }
        // The book's record for this account is dropped before any request, even when there is
        // nothing to delete or the account is unlinked, so the book is detached locally whatever
        // the remote calls do.
        if (book != null) book.delCloud(ba.account.getDbStoreID());
        if (urls.isEmpty()) return false;
        AuthSession session = new AuthSession((DropboxCloudAccount)ba.account);
        if (!session.isLinked()) return false;
        // rc turns false only on a non-200 reply; an exception for a path is logged but does not
        // change the result.
        boolean rc = true;
        for (String url : urls) {
            try {
                JSONObject jso = new JSONObject();
                // Each path gets its own files/delete request with the JSON body {"path": ...}.
                jso.put("path", url);

                URL u = new URL(apiUrl() + "files/delete");
                HttpURLConnection con = (HttpURLConnection) u.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(jso.toString().getBytes("UTF-8"));
                out.close();

                // Only status 200 counts as deleted; the body of any other reply is logged.
                if (con.getResponseCode() != 200) {
                    Log.e("dropbox", "Cannot delete file: " + getResponse(con));
                    rc = false;
                }
            } catch (Exception ignr) {
                Log.e("dropbox", ignr, "Error deleting file from dropbox: " + url);
            }
        }
        // The list is reused for a second pass: covers stored on this cloud, plus the default
        // thumbnail names derived from the hash.
        urls.clear();
        if (book != null) {
            BookT.Cover[] covers =  book.getCovers();
            if (covers != null) for (BookT.Cover c : covers) {
                if (getCloudID().equals(c.cloud_id)) urls.add(c.path);
            }
        }
        if (bhash != null)
        {
            // With hash h the names are /books/default/thumbnail@(SHA2-h) plus .jpg and plus .png;
            // contains() keeps a cover path already listed from being deleted twice.
            String b2 = "/books/default/thumbnail@(SHA2-" + bhash + ")".toUpperCase();
            if (!urls.contains(b2 + ".jpg")) urls.add(b2 + ".jpg");
            if (!urls.contains(b2 + ".png")) urls.add(b2 + ".png");
        }
        // Thumbnail failures are only logged and never change the returned result.
        for (String url : urls) {
            try {
                JSONObject jso = new JSONObject();
                jso.put("path", url);

                URL u = new URL(apiUrl() + "files/delete");
                HttpURLConnection con = (HttpURLConnection) u.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(jso.toString().getBytes("UTF-8"));
                out.close();

                if (con.getResponseCode() != 200) {
                    Log.e("dropbox", "Cannot deleting thumbnail: " + getResponse(con));
                }
            } catch (Exception ignr) {
                Log.e("dropbox", ignr, "Error deleting thumbnail from dropbox");
            }
        }
        return rc;
    }

    /**
     * Removes hash tags from a file name: every #(...) group, then every (SHA...) group, then
     * every (MD5...) group, each up to its first closing parenthesis. For example
     * book(SHA2-AB12).epub becomes book.epub. A tag with no closing parenthesis ends its loop and
     * stays in the name.
     */
    private String stripHashesFromName(String name) {
        while (true) {
            int p1 = name.indexOf("#(");
            if (p1 < 0) break;
            int p2 = name.indexOf(')', p1);
            if (p2 <= 0) break;
            // The clamp to the length keeps substring in range when the tag ends the name.
            name = name.substring(0, p1) + name.substring(p2+1 >= name.length() ? name.length() : p2+1);
        }
        while (true) {
            int p1 = name.indexOf("(SHA");
            if (p1 < 0) break;
            int p2 = name.indexOf(')', p1);
            if (p2 <= 0) break;
            name = (p1==0 ? "" : name.substring(0, p1)) + (p2+1>=name.length() ? "" : name.substring(p2+1));
        }
        while (true) {
            int p1 = name.indexOf("(MD5");
            if (p1 < 0) break;
            int p2 = name.indexOf(')', p1);
            if (p2 <= 0) break;
            name = (p1==0 ? "" : name.substring(0, p1)) + (p2+1>=name.length() ? "" : name.substring(p2+1));
        }
        return name;
    }

    @Override
    public UploadedFile uploadBook(BookAction ba, IBookDownloadClient dc) {
        if (!(ba.account instanceof DropboxCloudAccount)) return null;
        BookT book = BookT.getBook(ba.getBookId());
        File fl = null;
        // An explicit file path wins over the book's local file; when neither gives an existing
        // file, nothing is uploaded and null is returned.
        if (ba.getFile() != null) fl = new File(ba.getFile());
        else if (book != null) fl = book.getLocalFsFile();
        if (fl == null || !fl.exists()) return null;
        String url = null;
        if (ba.getUrl() != null) url = ba.getUrl();
        else {
            // Without a target URL the file keeps its name under /books/default/, the same folder
            // where deleteBook looks for thumbnails.
            url = "/books/default/" + fl.getName();
        }
        DropboxCloudAccount acc = (DropboxCloudAccount)ba.account;
        AuthSession session = new AuthSession(acc);
        if (!session.isLinked()) return null;
        // small files go in one request, larger ones through an upload session
        if (fl.length() < 16*1024*1024) return uploadShortFile(fl, url, dc, session);
        else return uploadLongFile(fl, url, dc, session);
    }

    /**
     * Copies at most maxbytes from in to out in 16 KiB reads and returns pos advanced by the bytes
     * copied, or -1 on early end of input, cancellation or an I/O error. Both streams are closed
     * whatever happens, so each call consumes its streams. pos and size only feed progress
     * reports: a part starting at 50 MiB reports positions from there toward the file size.
     */
    private static long copyStream(InputStream in, OutputStream out, long pos, long size, int maxbytes, IBookDownloadClient bdc) {
        long result;
        try {
            byte[] buf = new byte[16384];
            long dt = 0;
            while (dt < maxbytes) {
                int rt = buf.length;
                // The last read is trimmed so exactly maxbytes are taken: with maxbytes 20000 the
                // reads ask for 16384 and then 3616.
                if (dt + rt > maxbytes) rt = (int)(maxbytes - dt);
                int rc = in.read(buf, 0, rt);
                // End of input before maxbytes counts as a failure, because callers declared a
                // fixed request length that a shorter body would not match.
                if (rc == -1) {
                    Log.e("dropbox", "copyStream read error");
                    pos = -1;
                    break;
                }
                out.write(buf, 0, rc);
                if (Log.D) Log.d("dropbox", "copyStream write %d bytes (offs: %d; total: %d; max: %d)", rc, pos, size, maxbytes);
                dt += rc;
                pos += rc;
                // bdc may be null; a false from onProgress cancels the copy.
                if (bdc != null && !bdc.onProgress(pos, size)) {
                    Log.e("dropbox", "copyStream aborted");
                    pos = -1;
                    break;
                }
            }
            result = pos;
        } catch(Exception ex) {
            Log.e("dropbox", ex, "copyStream copy error");
            result = -1;
        }
        try {
            in.close();
        } catch (Exception ex) {
            Log.e("dropbox", ex, "copyStream inp close error");
        }
        try {
            // Closing out ends the connection's request body before the caller reads the response.
            out.close();
        } catch (Exception ex) {
            Log.e("dropbox", ex, "copyStream out close error");
        }
        return result;
    }

    /**
     * Reads the reply body as a string, from the normal stream for codes under 400 and from the
     * error stream otherwise; returns an empty string for a null connection or an I/O error.
     */
    private static String getResponse(HttpURLConnection con) {
        if (con == null) return "";
        try {
            int rc = con.getResponseCode();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            GlobalUtils.copyStream(rc < 400 ? con.getInputStream() : con.getErrorStream(), bout, true);
            // Decoded with the platform default charset, which is UTF-8 on Android.
            return bout.toString();
        } catch (IOException ex) {
            Log.e("dropbox", ex, "Error getting response");
            return "";
        }
    }

    private UploadedFile uploadShortFile(File fl, String url, IBookDownloadClient dc, AuthSession session)
    {
        HttpURLConnection con = null;
        try {
            final long fln = fl.length();
            dc.onStart(url);
            // The Dropbox-API-Arg for files/upload: overwrite any file at the path, never rename,
            // and mute user notifications.
            JSONObject jso = new JSONObject();
            jso.put("path", url);
            jso.put("mode", "overwrite");
            jso.put("autorename", false);
            jso.put("mute", true);

            URL u = new URL(contentUrl() + "files/upload");
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
            con.setRequestProperty("Content-Type", "application/octet-stream");
            // The argument travels in a header, so non-ASCII characters in the path are escaped
            // first.
            con.setRequestProperty("Dropbox-API-Arg", fixupHttpJson(jso.toString()));
            // Fixed-length streaming sends the body without buffering it all in memory; the cast
            // to int is in range because only files under 16 MiB come here.
            con.setFixedLengthStreamingMode((int) fln);
            con.setDoOutput(true);

            InputStream in = new FileInputStream(fl.getPath());
            OutputStream out = con.getOutputStream();
            copyStream(in, out, 0, fln, (int) fln, dc);

            // Only 200 counts as success; on any other code the client gets the code and the reply
            // body, and null is returned.
            int rc = con.getResponseCode();
            if (rc != 200) {
                dc.onError(rc, url + ": " + getResponse(con));
                return null;
            }
            // The result records the local path and splits the remote URL into folder and name, so
            // /books/default/a.epub gives /books/default and a.epub.
            UploadedFile uf = new UploadedFile(getCloudID(), fl.getPath(), null,
                    new File(url).getParent(), new File(url).getName());
            dc.onFinish(url);
            return uf;
        } catch (Exception ex) {
            // On an exception the client gets code 400, and the result is not null but an
            // UploadedFile carrying the error text, unlike the non-200 path.
            Log.e("dropbox", ex, "Error uploading file to dropbox");
            dc.onError(400, url + ": " + getResponse(con));
            return new UploadedFile(getCloudID(), fl.getAbsolutePath(), "Exception during file upload: " + ex.toString());
        }
    }

    private UploadedFile uploadLongFile(File fl, String url, IBookDownloadClient dc, AuthSession session) {
        HttpURLConnection con = null;
        try {
            dc.onStart(url);
            // upload_session/start is sent with no body, so the session opens empty and all
            // content goes through uploadChunk.
            URL u = new URL(contentUrl() + "files/upload_session/start");
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.setRequestProperty("Dropbox-API-Arg", "{ \"close\":false }");
            int rc = con.getResponseCode();
            String resp = getResponse(con);
            if (rc != 200) {
                dc.onError(rc, "Failed to start upload: " + getResponse(con));
                return null;
            }
            JSONObject jso = new JSONObject(resp);
            // The session id ties the later append and finish calls together.
            String sessionId = jso.getString("session_id");
            final long fln = fl.length();
            long offset = 0;
            // Each call returns the next offset or -1, so the loop ends on a failure or once the
            // whole file is sent; the finish call sends the remainder, so its return equals fln.
            while (offset >= 0 && offset < fln) {
                offset = uploadChunk(url, fl, sessionId, offset, fln, dc, session);
            }
            // uploadChunk has already reported a failed part to the client, so null is returned
            // here without another error.
            if (offset < 0) return null;

            UploadedFile uf = new UploadedFile(getCloudID(), fl.getPath(), null,
                    new File(url).getParent(), new File(url).getName());
            dc.onFinish(url);
            return uf;
        } catch (Exception ex) {
            Log.e("dropbox", ex, "Error uploading file to dropbox: " + getResponse(con));
            dc.onError(400, url + ": " + getResponse(con));
            return new UploadedFile(getCloudID(), fl.getAbsolutePath(), "Exception during file upload: " + ex.toString());
        }
    }

    /**
     * Sends one part of an upload session starting at offs and returns the offset after it, or -1
     * when the request or the copy fails.
     */
    private long uploadChunk(String url, File fl, String sessionId, long offs, long fln,
                             IBookDownloadClient dc, AuthSession session) throws IOException, JSONException {
        long ton = fln - offs;
        // the rest is sent at once if under 60 MB, otherwise in 50 MB chunks
        boolean islast = ton < 60 * 1024 * 1024;
        // Example: a 130 MiB file sends 50 MiB with append_v2 at offset 0, 50 MiB at 50 MiB, then
        // the last 30 MiB with finish at 100 MiB; a 40 MiB file goes straight to finish at offset
        // 0.
        if (!islast) ton = 50 * 1024 * 1024;
        URL u = new URL(contentUrl() + "files/upload_session/" + (islast ? "finish" : "append_v2"));
        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
        con.setRequestProperty("Content-Type", "application/octet-stream");
        // The int cast holds because a part is either 50 MiB or a remainder under 60 MiB.
        con.setFixedLengthStreamingMode((int) ton);
        JSONObject jso = new JSONObject();
        JSONObject jc = new JSONObject();

        jc.put("session_id", sessionId);
        // The cursor offset must equal the bytes the session has received so far, which is why
        // offs advances only by what copyStream actually copied.
        jc.put("offset", offs);
        jso.put("cursor", jc);
        // finish also commits the file with the same overwrite, no-rename and mute settings as a
        // single-request upload, while append_v2 keeps the session open.
        if (islast) {
            jc = new JSONObject();
            jc.put("path", url);
            jc.put("mode", "overwrite");
            jc.put("autorename", false);
            jc.put("mute", true);
            jso.put("commit", jc);
        } else jso.put("close", false);
        con.setRequestProperty("Dropbox-API-Arg", fixupHttpJson(jso.toString()));

        con.setDoOutput(true);
        InputStream in = new FileInputStream(fl);
        // The file is opened again for each part and skipped forward so the part begins at offs.
        in.skip(offs);
        OutputStream out = con.getOutputStream();
        long pos = copyStream(in, out, offs, fln, (int) ton, dc);
        int rc = con.getResponseCode();
        // Both the status and the copy result are checked, so a cancelled copy fails the upload
        // even when the server replied 200.
        if (rc != 200 || pos < 0) {
            dc.onError(rc, "Failed to upload chunk: " + getResponse(con));
            pos = -1;
        }
        return pos;
    }

    /** The Dropbox API; the "dropbox.api.url" setting points it at a stand-in. */
    static String apiUrl() {
        return System.getProperty("dropbox.api.url", "https://api.dropboxapi.com/2/");
    }

    /** The Dropbox content API (file downloads and uploads); the same setting points it at the stand-in. */
    static String contentUrl() {
        return System.getProperty("dropbox.api.url", "https://content.dropboxapi.com/2/");
    }

    /**
     * Lists the files and folders of the folder ("/" or empty: the root; count -1: the whole tree
     * under it), following the listing's cursor. A refused token marks the account for a new
     * sign-in.
     */
    @Override
    public Result listBooks(BaseCloudAccount acc, String folder, List<CloudBook> list, int offset, int count) {
        if (!(acc instanceof DropboxCloudAccount)) return Result.FAIL;
        AuthSession session = new AuthSession((DropboxCloudAccount) acc);
        if (!session.isLinked()) return Result.FAIL;
        try {
            // Trailing slashes are stripped because the API names the root with an empty path: "/"
            // becomes "" and "/books/" becomes "/books".
            JSONObject arg = new JSONObject().put("path", folder == null ? "" : folder.replaceAll("/+$", ""))
                    .put("recursive", count < 0);
            String endpoint = "files/list_folder";
            while (true) {
                HttpURLConnection con = (HttpURLConnection) new URL(apiUrl() + endpoint).openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(arg.toString().getBytes("UTF-8"));
                }
                int rc = con.getResponseCode();
                // The flag is set on the shared account object before the general failure path, so
                // the caller gets FAIL and the account keeps the flag.
                if (rc == 401) acc.needRelogin = true;
                if (rc != 200) {
                    Log.e("dropbox", "Cannot list folder: " + getResponse(con));
                    return Result.FAIL;
                }
                JSONObject res = new JSONObject(getResponse(con));
                JSONArray entries = res.getJSONArray("entries");
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject e = entries.getJSONObject(i);
                    // Deleted entries carry no file data and are skipped; every other entry
                    // becomes a CloudBook, with folders marked by their .tag.
                    if ("deleted".equals(e.optString(".tag"))) continue;
                    CloudBook book = new CloudBook();
                    book.id = e.optString("id", null);
                    book.fileName = e.getString("name");
                    book.url = e.optString("path_display", null);
                    // optLong gives 0 for folders, which have no size; content_hash is Dropbox's
                    // own content hash of the file.
                    book.size = e.optLong("size");
                    book.hash = e.optString("content_hash", null);
                    book.isFolder = "folder".equals(e.optString(".tag"));
                    book.jsonNative = e;
                    list.add(book);
                }
                // Entries from every page are appended to the caller's list, so a failure partway
                // through leaves the earlier pages in it.
                if (!res.optBoolean("has_more")) return Result.OK;
                arg = new JSONObject().put("cursor", res.getString("cursor"));
                endpoint = "files/list_folder/continue";
            }
        } catch (IOException | JSONException ex) {
            Log.e("dropbox", ex, "Cannot list folder");
            return Result.FAIL;
        }
    }

    @Override
    protected boolean renewAccessToken(BaseCloudAccount acc) {
        // Always false: no token refresh happens here, so an expired token can only be replaced
        // through a new sign-in.
        return false;
    }

    @Override
    public String downloadBook(BookAction ba, IBookDownloadClient dbc) {
        if (!(ba.account instanceof DropboxCloudAccount)) return null;
        BookT book = BookT.getBook(ba.getBookId());
        String[] urls = null;
        String sha = null;
        String md5 = null;
        // An explicit URL is tried alone and without hash checks; otherwise every cloud path of
        // the book is tried in turn against its stored hashes, and the first complete, verified
        // download is returned.
        if (ba.getUrl() != null) urls = new String[]{ ba.getUrl() };
        else if (book != null) {
            urls = book.getCloudPaths(ba.account);
            sha = book.getBookHash("sha-256");
            md5 = book.getBookHash("md5");
        }
        if (urls == null || urls.length == 0) return null;
        AuthSession session = new AuthSession((DropboxCloudAccount)ba.account);
        if (!session.isLinked()) return null;
        for (String url : urls) {
            String name = new File(url).getName();
            name = stripHashesFromName(name);
            // The local name is the remote name without hash tags, placed in the app's download
            // directory, so paths with the same stripped name share one target file.
            File fl = new File(appDirs.getValue().getDownloadDirectory(), name);
            try {
                JSONObject jso = new JSONObject();
                jso.put("path", url);

                URL u = new URL(contentUrl() + "files/download");
                HttpURLConnection con = (HttpURLConnection) u.openConnection();
                con.setRequestMethod("POST");
                // files/download takes its argument in the Dropbox-API-Arg header and has no body,
                // so the content type is sent empty and output is disabled.
                con.setRequestProperty("Content-Type", "");
                con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
                con.setRequestProperty("Dropbox-API-Arg", fixupHttpJson(jso.toString()));
                con.setDoInput(true);
                con.setDoOutput(false);

                int rc = con.getResponseCode();
                // A non-200 reply moves on to the next path.
                if (rc != 200) {
                    Log.e("dropbox", "Cannot download file: " + getResponse(con));
                    dbc.onError(rc, url + ": " + getResponse(con));
                    continue;
                }
                // The file is created as a DocumentFile and written through the content resolver.
                // If it cannot be opened, the whole download ends with null instead of trying the
                // other paths.
                DocumentFile df = FileUtils.create(fl, GlobalUtils.getApplication(), null);
                OutputStream out = df == null ? null : GlobalUtils.getApplication().getContentResolver().openOutputStream(df.getUri());

                if (out == null) {
                    Log.e("dropbox", "Cannot creat or open file: " + fl);
                    return null;
                }
                dbc.onStart(fl.getPath());
                // -1 when the reply has no length header; the proxy then reports progress against
                // -1.
                long fln = con.getContentLength();
                ProxyOutputStream pout = new ProxyOutputStream(dbc, out, fln);

                // The hashes are read from the proxy after the copy, and they are set only once
                // the proxy has been closed.
                GlobalUtils.copyStream(con.getInputStream(), pout, true);
                // A stored hash that does not match throws, so the file is deleted in the catch
                // and the next path is tried.
                if (sha != null && !sha.equalsIgnoreCase(pout.hashSHA))
                    throw new IOException("Incorrect sha-256 of downloaded file: " + pout.hashSHA);
                if (md5 != null && !md5.equalsIgnoreCase(pout.hashMD5))
                    throw new IOException("Incorrect md5 of downloaded file: " + pout.hashMD5);
                dbc.onFinish(fl.getPath());
                return fl.getPath();
            } catch (Exception ex) {
                // Any failure, including a cancel from the progress callback, deletes the local
                // file and reports code -1 before the next path.
                Log.e("dropbox", ex, "Error downloading file from dropbox");
                FileUtils.deleteFile(fl, GlobalUtils.getApplication(), null);
                dbc.onError(-1, ex.getMessage());
            }
        }
        return null;
    }

    /**
     * Posts to users/get_current_account and returns the raw JSON reply, or null when the session
     * is unlinked, the call fails or the status is anything but 200.
     */
    public String downloadUserInfo(AuthSession session) {
        if (session == null || !session.isLinked()) return null;
        try {
            URL u = new URL(apiUrl() + "users/get_current_account");
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Authorization", "Bearer " + session.acc.secret);
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            // The endpoint takes no argument, so the JSON value null is sent as its body.
            out.write("null".getBytes());
            out.close();
            int rc = con.getResponseCode();
            // HttpURLConnection gives -1 for a reply that is not valid HTTP.
            if (rc == -1 || rc >= 400) {
                Log.e("dropbox", "Cannot get current user info: " + getResponse(con));
                return null;
            }
            // Codes from 201 to 399 also give null; only 200 returns the body.
            switch (rc) {
                case 200: return getResponse(con);
                default: return null;
            }
        } catch (Exception ex) {
            Log.e("dropbox", ex, "Cannot get current user info");
            return null;
        }
    }
}
