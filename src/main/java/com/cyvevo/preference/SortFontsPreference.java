/*
 * Lets the user enable or disable installed font families and single font files, then writes a new
 * font configuration. Each time the dialog is built, the shared items_list is cleared and bound to
 * a FamilyAdapter. A FontsLoaderTask then initializes the font manager off the UI thread and fills
 * that list with FontFamily rows back on the UI thread. Row checkboxes, row clicks and the
 * per-family editor all write disabled flags directly onto the FontFamilyInfo and FontFileInfo
 * objects held by the manager. Confirming the dialog has the manager generate its config and
 * persists a timestamp as the preference value.
 */
package com.cyvevo.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.fonts.FontFamilyInfo;
import com.cyvevo.books.fonts.FontFileInfo;
import com.cyvevo.books.fonts.FontManagerAndroid;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import java.io.File;
import java.util.ArrayList;

public class SortFontsPreference extends DialogPreference implements ReaderPreference {

    /**
     * Set by init; while it is null the preference skips setup, and notifyChanged does not call
     * back into the activity.
     */
    ReaderProperty rprop;

    private String summary_format;
    private boolean	summary_is_html;
    /**
     * Holds the property value read from the native side by updateValue; a save replaces it with
     * the timestamp string.
     */
    private String pValue = "";
    private String dfltValue = "";

    /**
     * One manager per preference, shared with the loader task; its family objects carry the enable
     * flags that generateConfig later reads.
     */
    private final FontManagerAndroid fmgr = new FontManagerAndroid();

    /**
     * This same list object is passed to the ArrayAdapter and to the loader task, so rows the task
     * adds appear once it calls notifyDataSetChanged.
     */
    private final ArrayList items_list = new ArrayList();

    /**
     * Row model: pairs the family info with a fixed id and display strings that are built once.
     */
    static class FontFamily {
        final int id;
        FontFamilyInfo ffi;
        CharSequence name;
        String info;
        FontFamily(int id, FontFamilyInfo ffi) {
            this.id = id;
            this.ffi = ffi;
            // The strings are computed only here, so later edits to ffi are not reflected unless
            // updateStrings runs again.
            updateStrings();
        }
        /**
         * Builds the HTML title and the file list. For family "Serif", name "Serif Bold", 3 files
         * and lang "en ru" the title is "<b>Serif</b>:&nbsp;Serif Bold <small>(3)</small>
         * <b>[en;ru]</b>". A family with no name is shown as "fallback".
         */
        void updateStrings() {
            String family = "";
            if (!TextUtils.isEmpty(ffi.family)) {
                family += "<b>" + GlobalUtils.escapeHtml(ffi.family) + "</b>";
                if (!TextUtils.isEmpty(ffi.alias_to)) {
                    // An alias shows only the alias marker and never its own name.
                    family += "&nbsp;(alias)";
                } else if (!ffi.family.equals(ffi.name)) {
                    family += ":&nbsp;" + GlobalUtils.escapeHtml(ffi.name);
                }
            } else {
                family += "<b>fallback</b>";
                if (!TextUtils.isEmpty(ffi.name)) {
                    family += ":&nbsp;" + GlobalUtils.escapeHtml(ffi.name);
                }
            }
            // The file count is shown only when there are two or more files.
            if (ffi.files.size() > 1)
                family += " <small>(" + ffi.files.size() + ")</small>";
            if (!TextUtils.isEmpty(ffi.lang))
                family += " <b>[" + ffi.lang.replace(' ', ';') + "]</b>";
            name = Html.fromHtml(family);
            info = "";
            for (Object o: ffi.files) {
                FontFileInfo f = (FontFileInfo) o;
                // Names are joined with a bare comma, so "a.ttf" then "b.ttf" gives "a.ttf,b.ttf";
                // the comma is left out only when the text so far ends in a space.
                if (info.length() > 0 && !info.endsWith(" ")) {
                    info += ",";
                }
                info += new File(f.file).getName();
            }
        }
    }

    /**
     * The scan runs in doInBackground; the list is filled in onPostExecute, which runs on the UI
     * thread that the adapter requires.
     */
    private static class FontsLoaderTask extends AsyncTask<Void, Void, Void> {
        private final FontManagerAndroid fmgr;
        private final ArrayList items_list;
        private final FamilyAdapter adapter;
        FontsLoaderTask(FontManagerAndroid fmgr, ArrayList items_list, FamilyAdapter adapter) {
            this.fmgr = fmgr;
            this.items_list = items_list;
            this.adapter = adapter;
        }
        @Override
        protected Void doInBackground(Void... params) {
            fmgr.initialize(true);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            for (FontFamilyInfo ffi: fmgr.getFontFamilies()) {
                if (ffi.system && ffi.fallback)
                    continue; // skip android fallback fonts
                if (!TextUtils.isEmpty(ffi.alias_to)	&& TextUtils.isEmpty(ffi.alias_weight))
                    continue; // skip aliases without own weight
                // The id is the list size before the add, so ids run 0, 1, 2 in insertion order;
                // getItemId returns these ids as stable ids.
                items_list.add(new FontFamily(items_list.size(), ffi));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An ArrayAdapter over items_list whose rows show the HTML title, the file list and an enabled
     * checkbox.
     */
    private class FamilyAdapter extends ArrayAdapter {
        /**
         * View holder that keeps the row's child views and the item the row was built for.
         */
        private class Helper {
            final FontFamily item;
            final TextView name;
            final TextView info;
            final CheckBox cbox;
            Helper(FontFamily item, View v) {
                this.item = item;
                name  = v.findViewById(R.id.font_item_name);
                info  = v.findViewById(R.id.font_item_info);
                cbox  = v.findViewById(R.id.font_item_enabled);
            }
        }
        private LayoutInflater mInflater;
        FamilyAdapter(Activity a, int id, int textViewId) {
            super(a, id, textViewId, items_list);
            mInflater = a.getLayoutInflater();
        }
        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            final FontFamily item = (FontFamily) getItem(pos);
            // A recycled row is reused only when it was built for this same item; otherwise a new
            // row is inflated. As a result, listeners bound through h always refer to the item
            // being shown.
            if (view == null || ((Helper)view.getTag()).item != item) {
                view = mInflater.inflate(R.layout.fontset_sort_item, parent, false);
                view.setTag(new Helper(item, view));
            }
            final Helper h = (Helper)view.getTag();
            h.name.setText(item.name);
            if (h.info != null) {
                h.info.setText(item.info);
            }
            // The listener from an earlier bind is still attached during setChecked, but because
            // rows are reused only for the same item it writes the same value to the same flag.
            h.cbox.setChecked(!item.ffi.disabled);
            h.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    h.item.ffi.disabled = !isChecked;
                }
            });
            // Clicking the row head opens the per-file editor, not a toggle.
            view.findViewById(R.id.font_item_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFamilyEditor(FamilyAdapter.this, h.item);
                }
            });
            return view;
        }
        @Override
        public long getItemId(int position) {
            FontFamily item = (FontFamily) getItem(position);
            return item.id;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Builds one toggle per font file, each writing straight to FontFileInfo.disabled. OK only
     * dismisses the editor, so the changes stay on the shared objects and are written out only
     * when the outer dialog is confirmed.
     */
    private void showFamilyEditor(FamilyAdapter adapter, FontFamily family) {
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        View fragment = inflater.inflate(R.layout.font_properties, null);
        ViewGroup tfsg = fragment.findViewById(R.id.font_files_list);
        for (Object o: family.ffi.files){
            final FontFileInfo ffi = (FontFileInfo) o;
            View tf = inflater.inflate(R.layout.font_typeface, tfsg, false);
            CompoundButton tf_enabled = tf.findViewById(R.id.font_file_enabled);
            tf_enabled.setChecked(!ffi.disabled);
            tf_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ffi.disabled = !isChecked;
                }
            });
            // The name is escaped and then parsed by Html.fromHtml, so characters such as '<' in a
            // file name show as written.
            String file_name_weight =GlobalUtils.escapeHtml(new File(ffi.file).getName());
            ((TextView)tf.findViewById(R.id.font_file_name)).setText(Html.fromHtml (file_name_weight));
            tfsg.addView(tf);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        b.setTitle(family.name);
        b.setView(fragment);
        b.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.show();
    }

    public SortFontsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The property is looked up from the native side using the key set by the XML attributes.
        init(ReaderContext.getJniWrapper().getProperty(getKey()));
    }

    public SortFontsPreference(Context context, ReaderProperty prop) {
        super(context, null);
        init(prop);
    }

    @Override
    public ReaderProperty getReaderProperty() {
        return rprop;
    }

    /**
     * Returns early when prop is null, or when it is advanced and the OptionsActivity has advanced
     * mode off; the key, titles and summary then stay unset.
     */
    private void init(ReaderProperty prop) {
        rprop = prop;
        if (rprop == null)
            return;
        if (rprop.isAdvanced()
                && !((OptionsActivity)getContext()).isAdvancedEnabled())
            return;

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setNegativeButtonText(android.R.string.cancel);
        // The key becomes the property name, so updateValue and persistString both use it.
        setKey(rprop.name());
        setTitle(GlobalUtils.getTranslation(rprop.name()));
        setDialogTitle(GlobalUtils.getTranslation(rprop.name()));

        readProperty();

        {
            // A "!summary-html" translation takes precedence and switches on HTML parsing;
            // otherwise the plain "!summary" is used. If neither exists, the summary is left
            // unchanged.
            String s = GlobalUtils.getTranslationRaw (getKey ()+ "!summary-html");
            if (s != null)
                summary_is_html = true;
            else // html/plain mode
                s = GlobalUtils.getTranslationRaw (getKey ()+ "!summary");
            summary_format = s;

            if (summary_format != null) {
                setSummary(formatSummary());
            }
        }
    }

    private CharSequence formatSummary() {
        if (summary_format == null)
            return "";
        return summary_is_html ? Html.fromHtml (summary_format) :summary_format;
    }

    private void readProperty() {
        updateValue();
    }

    @Override
    public void updateValue() {
        // The value is read from the native side by key, not from shared preferences.
        pValue = ReaderContext.getJniWrapper().getPropertyValue(getKey());
    }

    private void updateInfoView() {
        if (summary_format != null) {
            setSummary(formatSummary());
        }
    }

    /**
     * Every opening starts again from an empty list and a new adapter; the empty view shows until
     * the loader finishes.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        items_list.clear();
        final FamilyAdapter adapter = new FamilyAdapter((Activity)getContext(),
                R.layout.fontset_sort_item, R.id.font_item_name);
        View rootview = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.fontset_sort_list, null);
        ListView lv = rootview.findViewById(android.R.id.list);
        lv.setEmptyView(rootview.findViewById(android.R.id.empty));
        lv.setAdapter(adapter);
        // A click anywhere on the row flips the family flag and updates that row's checkbox to
        // match.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView a, View v, int p, long id) {
                FontFamily item = (FontFamily) adapter.getItem(p);
                if (item != null && item.ffi != null) {
                    item.ffi.disabled = !item.ffi.disabled;
                    CheckBox cb = v.findViewById(R.id.font_item_enabled);
                    if (cb != null) {
                        cb.setChecked(!item.ffi.disabled);
                    }
                }
            }
        });
        builder.setView(rootview);

        // The manager is initialized again on each opening, so the list reflects the current font
        // state.
        new FontsLoaderTask(fmgr, items_list, adapter).execute();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only saves once the loader has listed the families. The enable flags live on the
        // FontFamilyInfo objects, not in the list, so clearing the list first loses no choices.
        // The stored value is the current time in hex (1000000 ms gives "f4240"), so it differs on
        // every save.
        if (positiveResult && items_list.size()>0) {
            items_list.clear();
            // Builds the configuration from the flags that the dialog and the editors left on the
            // manager's objects.
            fmgr.generateConfig(null);
            pValue = Long.toHexString(System.currentTimeMillis());
            persistString(pValue);
            updateInfoView();
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Only this branch reads the stored string; otherwise the default is used.
        if (restorePersistedValue) {
            // Restore existing state
            pValue = this.getPersistedString(dfltValue);
        } else {
            pValue = dfltValue;
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return dfltValue;
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
        if (rprop != null) {
            ((OptionsActivity)getContext()).updateEnabled (rprop.name());
        }
    }

}
