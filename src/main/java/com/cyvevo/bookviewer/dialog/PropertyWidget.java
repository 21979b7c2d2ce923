/*
 * Shows one reader property, named by the config's "property" key, as a labelled row. The editor
 * depends on the type the JNI wrapper reports: a check box for booleans, a spinner for enums, and
 * a text value otherwise. getResId chooses the layout before inflation, onCreateView applies
 * themed text styles, and update then fills in the translated name and the current value from a
 * fresh lookup. A property the wrapper does not know falls back to the string layout and the label
 * "unknown property".
 */
package com.cyvevo.bookviewer.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ReaderProperty;
import com.cyvevo.widget.CellLayout;

import java.util.ArrayList;

import net.lanlelin.ui.theme.android.ProxyResources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyWidget extends BaseWidget {

    private static final CellLayout.Info PROPERTY_MODES[] = {
            new CellLayout.Info(CellLayout.Mode.HORZ, 10, 1, 10, 2, false, 0),
    };

    /**
     * Spinner entry for one enum choice, holding the raw value and a display text; the adapter
     * shows toString, so the text is what the user sees.
     */
    static final class EnumValue {
        final String value;
        final String text;

        EnumValue(String prop, String value) {
            this.value = value;
            final String pv = prop + "." + value;
            final String transl = GlobalUtils.getTranslation(pv);
            // getTranslation is queried with the key "<property>.<value>"; when it hands back that
            // very key reference the raw value is shown, otherwise the returned translation.
            if (transl == pv)
                this.text = value;
            else
                this.text = transl;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * Picks the layout from the property's type; an unknown property uses the string layout, which
     * matches update's "unknown property" path.
     */
    private static int getResId(BaseConfig cfg)
    {
        String prop = cfg.getString("property", "");
        JniWrapper jdev = ReaderContext.getJniWrapper();
        ReaderProperty property = jdev.getProperty(prop);
        return property == null ? R.layout.property_widget_string
                : property.isBoolean()
                    ? R.layout.property_widget_boolean
                    : property.isEnum()
                        ? R.layout.property_widget_enum
                        : R.layout.property_widget_string;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved)
    {
        View view = inflater.inflate(getResId(getConfig()), container, false);
        setBackground(view);
        final TextView prop_name = (TextView) view.findViewById(R.id.tv_property);
        final TextView prop_val = (TextView) view.findViewById(R.id.pr_string_value);
        final ReaderActivity ract = getReaderActivity();
        final Resources res = ract.getResources();
        // Themed styling is applied only when the activity's resources are the theming proxy;
        // otherwise the layout's own text styles stay.
        if (res instanceof ProxyResources) {
            ((ProxyResources) res).styleTextView("textviewPropertyName", null, prop_name);
            ((ProxyResources) res).styleTextView("textviewPropertyValue", null, prop_val);
        }
        return view;
    }

    @Override
    public CellLayout.Info[] getModes()
    {
        return PROPERTY_MODES;
    }

    @Override
    public void update()
    {
        super.update();
        String prop = getConfig().getString("property", "");
        JniWrapper jdev = ReaderContext.getJniWrapper();
        ReaderProperty p = jdev.getProperty(prop);
        if (p == null)
            ((TextView) getContentView().findViewById(R.id.tv_property)).setText("unknown property");
        else {
            TextView name = (TextView) getContentView().findViewById(R.id.tv_property);
            name.setText(GlobalUtils.getTranslation(p.name()));
            if (p.isBoolean()) {
                CheckBox val = (CheckBox) getContentView().findViewById(R.id.pr_bool_value);
                val.setChecked(Boolean.parseBoolean(p.value()));
            } else if (p.isEnum()) {
                // Stays -1 when the current value is not among the described values.
                int selected = -1;
                Spinner spinner = (Spinner) getContentView().findViewById(R.id.pr_enum_value);
                // The adapter is built once per view, so later update calls leave the list and the
                // user's current choice untouched.
                if (spinner.getAdapter() == null) {
                    ArrayList<EnumValue> list = new ArrayList<EnumValue>();
                    try {
                        JSONObject jp;
                        JSONArray vals;
                        // describeProperty returns JSON whose "values" array lists the allowed
                        // choices in spinner order; for example, values ["a","b","c"] with current
                        // value "b" give selected = 1.
                        jp = new JSONObject(jdev.describeProperty(p.name()));
                        vals = jp.getJSONArray("values");
                        for (int i = 0; i < vals.length(); i++) {
                            String val = vals.getString(i);
                            if (val.equals(p.value()))
                                selected = i;
                            list.add(new EnumValue(p.name(), val));
                        }
                    } catch (JSONException e) {
                        // A malformed description is only logged, and the spinner is then built
                        // from whatever entries were parsed before the error, possibly none.
                        e.printStackTrace();
                    }
                    ArrayAdapter<EnumValue> adapter = new ArrayAdapter<EnumValue>(getReaderActivity(),
                        R.layout.simple_spinner_item, list);
                    spinner.setBackgroundResource(R.drawable.selector_slim_spinner);
                    spinner.setAdapter(adapter);
                    spinner.setSelection(selected);
                }
            } else {
                ((TextView) getContentView().findViewById(R.id.pr_string_value)).setText(p.value());
            }
        }
    }

}
