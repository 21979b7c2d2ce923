/*
 * Maps hardware key events to reader commands through a single shared list of key bindings. The
 * list is built once, on the first getInstance call, from the user preference "pref.keys.list", or
 * from the bundled default-keys.json when that preference is missing, empty or "[]". The list
 * returned by getAllKeys is the live list, so edits to it take effect at once but reach the
 * preference only through saveKeys. onKeyEvent looks up the binding for the event's key code,
 * modifier state and long-press flag.
 */
package com.cyvevo.bookviewer;

import android.view.KeyEvent;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderKeys {

    private ReaderKeys() {
        String str = GlobalUtils.getUserSharedPreference().getString("pref.keys.list", null);
        // Because "[]" also falls back to the defaults, saving an empty binding list brings back
        // the default bindings on the next load.
        if (str == null || str.length() == 0 || "[]".equals(str)) {
            byte[] bytes = GlobalUtils.readFileFrom("bookviewer/", "default-keys.json");
            try {
                str = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // A malformed entry throws out of the loop, so the bindings parsed before it are kept and
        // every later entry is dropped.
        try {
            JSONArray ar = new JSONArray(str);
            for (int i = 0; i < ar.length(); i++) {
                all_keys.add(new KeyInfo(ar.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e("keys", e, "error parsing key defs");
        }
    }

    private static ReaderKeys instance;
    private ArrayList<KeyInfo> all_keys = new ArrayList<KeyInfo>();

    /**
     * Creation is lazy and synchronized, so the preference read and the possible file read happen
     * once, on whichever thread calls this first.
     */
    public static synchronized ReaderKeys getInstance() {
        if (instance == null)
            instance = new ReaderKeys();
        return instance;
    }

    public ArrayList<KeyInfo> getAllKeys() {
        return all_keys;
    }

    /**
     * Returns false and leaves the stored preference untouched if any binding fails to serialize;
     * on success the write is queued with apply(), so it finishes asynchronously.
     */
    public boolean saveKeys() {
        String str = "";
        try {
            JSONArray ar = new JSONArray();
            for (KeyInfo key : all_keys) {
                ar.put(key.toJSONObject());
            }
            str = ar.toString();
            Log.i("keys", "save keys: %s", ar.toString(2));
        } catch (Exception e) {
            Log.e("keys", e, "error saving key defs");
            return false;
        }
        GlobalUtils.getUserSharedPreference().edit().putString("pref.keys.list", str).apply();
        return true;
    }

    /**
     * An exact match on code, modifiers and long-press comes first. If a long press has no
     * long-press binding, the short-press binding for the same key and modifiers is used instead.
     * Within each pass the first entry in list order wins, and null means the key is unbound.
     */
    public Cmd onKeyEvent(KeyEvent ev) {
        int code = ev.getKeyCode();
        // getModifiers keeps only the modifier-key bits, so lock states such as Caps Lock do not
        // stop a binding from matching.
        int meta = ev.getModifiers();
        boolean longp = ev.isLongPress();
        for (KeyInfo _key : all_keys) {
            if (_key.code == code && _key.meta == meta && _key.longpress == longp) {
                if (Log.D) Log.d("keys", "Key: '" + _key.toString() + "' with cmd " + _key.cmd);
                return _key.cmd;
            }
        }
        if (longp) {
            for (KeyInfo _key : all_keys) {
                if (_key.code == code && _key.meta == meta && !_key.longpress) {
                    if (Log.D) Log.d("keys", "Key: '" + _key.toString() + "' with cmd " + _key.cmd);
                    return _key.cmd;
                }
            }
        }
        return null;
    }


    /**
     * One binding. equals and hashCode use code, meta and longpress but not cmd, so two bindings
     * for the same key combination are equal whatever their commands.
     */
    static final class KeyInfo {

        final int code;
        final int meta;
        final boolean longpress;
        Cmd cmd;

        KeyInfo(int code, int meta, boolean longpress, Cmd cmd) {
            this.code = code;
            this.meta = meta;
            this.longpress = longpress;
            this.cmd = cmd;
        }

        /**
         * "code" is required and getInt throws if it is missing. A missing "meta" becomes 0, a
         * missing "long" becomes false, and a missing "cmd" reaches Cmd.valueOfString as an empty
         * string.
         */
        KeyInfo(JSONObject js) throws JSONException {
            code = js.getInt("code");
            meta = js.optInt("meta");
            longpress = js.optBoolean("long");
            cmd = Cmd.valueOfString(js.optString("cmd"));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KeyInfo keyInfo = (KeyInfo) o;

            if (code != keyInfo.code) return false;
            if (meta != keyInfo.meta) return false;
            return longpress == keyInfo.longpress;

        }

        @Override
        public int hashCode() {
            int result = code;
            result = 31 * result + meta;
            result = 31 * result + (longpress ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            StringBuilder res = new StringBuilder();
            res.append(nameKey()).append(": ").append(nameCmd());
            return res.toString();
        }


        /**
         * Modifier prefixes come in a fixed order after "Long+"; for example, a long press of
         * KEYCODE_A with META_CTRL_ON gives "Long+Ctrl+A".
         */
        public String nameKey() {
            StringBuilder res = new StringBuilder();
            if (longpress) res.append("Long+");
            if ((meta & KeyEvent.META_FUNCTION_ON) != 0) res.append("Fn+");
            if ((meta & KeyEvent.META_SYM_ON) != 0) res.append("Sym+");
            if ((meta & KeyEvent.META_META_ON) != 0) res.append("Meta+");
            if ((meta & KeyEvent.META_CTRL_ON) != 0) res.append("Ctrl+");
            if ((meta & KeyEvent.META_ALT_ON) != 0) res.append("Alt+");
            if ((meta & KeyEvent.META_SHIFT_ON) != 0) res.append("Shift+");
            String s = KeyEvent.keyCodeToString(code);
            if (s.startsWith("KEYCODE_"))
                s = s.substring(8);
            res.append(s);
            return res.toString();
        }

        /**
         * A nonzero cmd_res_id selects an Android string resource; otherwise the label is looked
         * up by prop_key.
         */
        public String nameCmd() {
            if (cmd == null)
                return "";
            if (cmd.cmd_res_id != 0)
                return GlobalUtils.getApplication().getResources().getString(cmd.cmd_res_id);
            return GlobalUtils.getTranslation(cmd.prop_key);
        }

        /**
         * Values that match the constructor's defaults are left out: meta 0, long false, and a
         * null or NoOp command. "descr" is written only for readability, because the JSON
         * constructor never reads it.
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject res = new JSONObject();
            res.put("code", code);
            if (meta != 0)
                res.put("meta", meta);
            if (longpress)
                res.put("long", longpress);
            if (cmd != null && cmd != Cmd.NoOp)
                res.put("cmd", cmd.name());
            res.put("descr", toString());
            return res;
        }

    }
}
