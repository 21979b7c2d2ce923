/*
 * Edits the ordered list of toolbar widgets in lcfg and saves it as JSON. The dialog has two
 * modes, switched by adding_items. Edit mode shows current_items in a drag-sortable list with
 * Save, More and Cancel. More closes it, and onDialogClosed reopens it in add mode: a plain list
 * of every theme widget in which a tap appends that widget and returns to edit mode. Save copies
 * current_items into lcfg.items, serialises them with Gson adapters bound to the app theme and
 * persists the result. current_items must be built by updateValue before the dialog opens.
 */
package com.cyvevo.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ReaderProperty;
import com.cyvevo.widget.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import net.lanlelin.ui.theme.android.Utils;
import com.cyvevo.widget.IconButton;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.IWidgetRef;

public class SortToolbarPreference extends DialogPreference implements ReaderPreference {

    ReaderProperty rprop;

    private String summary_format;
    private boolean	summary_is_html;
    /**
     * The working list; in edit mode it is the adapter's backing list, so drags and removals
     * change it in place.
     */
    private List current_items;
    /**
     * The last button constant or list index seen by onClick; it is reset to NEGATIVE on each
     * preparation, so closing without a button counts as cancel.
     */
    private int button_pressed;
    private boolean adding_items;

    private ILayoutWidget lcfg;

    /**
     * Wraps a layout item; descr and icon stay null until the first getView fills them.
     */
    private class WidgetInfo {
        final ILayoutItem item;
        String descr;
        Drawable icon;
        private WidgetInfo(ILayoutItem item) {
            this.item = item;
        }
    }

    /**
     * In add mode it is backed by a new template list; in edit mode by current_items itself.
     */
    private class MyAdapter extends ArrayAdapter implements DragSortListView.DropListener, DragSortListView.RemoveListener {

        private LayoutInflater mInflater;

        public MyAdapter(Activity a)
        {
            super(a, R.layout.context_sort_item, R.id.ctx_item_label,
                    adding_items ? makeTemplateItems() : current_items);
            mInflater = a.getLayoutInflater();
            setNotifyOnChange(true);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.context_sort_item, parent, false);
                // In add mode the drag handle is hidden and child focus is blocked, so taps reach
                // the dialog's item click.
                if (adding_items) {
                    View handle = view.findViewById(R.id.ctx_item_drag);
                    if (handle != null)
                        handle.setVisibility(View.INVISIBLE);
                    if (view instanceof ViewGroup)
                        ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
            WidgetInfo item = (WidgetInfo) getItem(position);
            if (item.descr == null) {
                IWidget iw = item.item.getWidget();
                // For a widget reference, the description and the settings-screen icon are taken
                // from the referenced widget.
                boolean isRef = iw instanceof IWidgetRef;
                if (isRef)
                    item.descr = Utils.getDescriptionString(getContext(), ((IWidgetRef) iw).ref);
                else
                    item.descr = Utils.getDescriptionString(getContext(), iw);
                if (item.descr == null)
                    item.descr = "(no description)";
                if (isRef)
                    item.icon = Utils.getIconForSettingsScreen(getContext(), ((IWidgetRef) iw).ref);
                else
                    item.icon = Utils.getIcon(getContext(), iw);
            }
            TextView label = view.findViewById(R.id.ctx_item_label);
            label.setText(item.descr);
            IconButton icon = view.findViewById(R.id.ctx_item_icon);
            icon.setImageDrawable(item.icon);
            return view;
        }

        /**
         * Moves by remove then insert: drop(0, 2) on [A, B, C] removes A to give [B, C], then
         * inserts it at 2 to give [B, C, A].
         */
        @Override
        public void drop(int from, int to) {
            if (from == to)
                return;
            WidgetInfo item = (WidgetInfo) getItem(from);
            remove(item);
            insert(item, to);
            notifyDataSetChanged();
        }

        @Override
        public void remove(int position) {
            final WidgetInfo item = (WidgetInfo) getItem(position);
            // Locked items are never removed, but the list is still notified.
            if(!item.item.locked){
                remove(item);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public ReaderProperty getReaderProperty() {
        return rprop;
    }

    private CharSequence formatSummary() {
        if (summary_format == null)
            return "";
        return summary_is_html ? Html.fromHtml (summary_format) :summary_format;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return "";
    }

    /**
     * Empty, so the stored JSON is never read back here; current_items comes from lcfg through
     * updateValue.
     */
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {

    }

    /**
     * Rebuilds the list with new wrappers, which drops any unsaved reorderings or additions.
     */
    @Override
    public void updateValue() {
        current_items = new ArrayList();
        for (ILayoutItem item: lcfg.items) {
            current_items.add(new WidgetInfo(item));
        }
    }

    /**
     * One entry per theme widget, each wrapped as a reference; only the widget named
     * "template_widget_SpaceExpand" gets weight 1.
     */
    private List makeTemplateItems() {
        if (!adding_items) {
            return current_items;
        }
        List titems = new ArrayList ();
        for (IWidget w: ReaderContext.getAppThemeObj().widgets) {
            IWidgetRef iref = new IWidgetRef ();
            iref.ref = w;
            ILayoutItem item = new ILayoutItem();
            item.setWidget(iref);
            if("template_widget_SpaceExpand".equals(w.name)){
                item.weight = 1;
            }
            titems.add(new WidgetInfo(item));
        }
        return titems;
    }

    private void updateInfoView() {
        if (summary_format != null) {
            setSummary(formatSummary());
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        button_pressed = DialogInterface.BUTTON_NEGATIVE;
        Activity a = (Activity)getContext();
        if (adding_items) {
            MyAdapter adapter = new MyAdapter(a);
            // Passing this as the list listener makes item taps arrive in onClick with the item's
            // index.
            builder.setAdapter(adapter, this);
            builder.setPositiveButton(null, null);
            builder.setNeutralButton(null, null);
            builder.setNegativeButton(R.string.txt_cancel, this);
        } else {
            MyAdapter adapter = new MyAdapter (a);
            DragSortListView rootview = (DragSortListView) a.getLayoutInflater().inflate(R.layout.toolbar_sort_list, null);
            rootview.setAdapter(adapter);
            builder.setPositiveButton(R.string.txt_save, this);
            builder.setNeutralButton(R.string.txt_more, this);
            builder.setNegativeButton(R.string.txt_cancel, this);
            builder.setView(rootview);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button_pressed = which;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            super.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            super.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            adding_items = true;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            super.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            // In add mode, Cancel keeps current_items, so earlier additions survive the return to
            // edit mode.
            if (!adding_items)
                updateValue(); // force refresh
        } else if (adding_items && which >= 0) {
            AlertDialog alertDlg = (AlertDialog)getDialog();
            WidgetInfo item = (WidgetInfo) alertDlg.getListView().getAdapter().getItem(which);
            current_items.add(new WidgetInfo (item.item));
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Leaving edit mode through More reopens in add mode; any close while in add mode reopens
        // edit mode. Only Save goes on to persist.
        if (button_pressed == DialogInterface.BUTTON_NEUTRAL) {
            adding_items = true;
            showDialog(null);
            return;
        } else if (adding_items){ // done adding items
            adding_items = false;
            showDialog(null);
            return;
        } else if (button_pressed != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        lcfg.items.clear();
        for (Object o: current_items) {
            WidgetInfo item = (WidgetInfo) o;
            lcfg.items.add(item.item);
        }
        String cfgstr = null;
        // An empty list, or a failed serialisation that leaves cfgstr null, persists an empty
        // string.
        if (lcfg.items.size()>0) {
            try {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(ILayoutItem.class,  new ILayoutItem.GsonAdapter (ReaderContext.getAppThemeObj()))
                        .registerTypeAdapter(IWidget.class,  new IWidget.GsonAdapter (ReaderContext.getAppThemeObj()))
                        .create();
                cfgstr = gson.toJson(lcfg.items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cfgstr != null) {
            persistString(cfgstr);
        } else {
            persistString("");
        }
        updateInfoView();
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
        if (rprop != null) {
            ((OptionsActivity)getContext()).updateEnabled (rprop.name());
        }
    }

    public SortToolbarPreference(Context context, AttributeSet attrs) {
        // rprop is never set on this path, so getReaderProperty returns null and notifyChanged
        // skips the activity call.
        super(context, attrs);
    }

}
