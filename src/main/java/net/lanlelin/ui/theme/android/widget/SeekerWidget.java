package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevo.books.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.android.view.Seeker;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.LayoutMode;

/**
 * A seeker bound to the property named by "property-name": it shows the property's value between
 * "min" and "max", and a move by the user stores the new value in the property.
 */
public class SeekerWidget extends AndroidWidget implements Seeker.OnWheelChangeListener {
    private static final List<LayoutMode> LOUT_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.HORZ, LayoutMode.VERT, LayoutMode.RECT, LayoutMode.DISK));
    /**
     * The bound property, resolved on each update; null when there is none.
     */
    protected IPropertyInfo pinfo;
    private boolean tracking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout mode picks the seeker's shape: a bar, a column, a ring or an unbounded disk.
        LayoutMode mode = Utils.bestLayoutMode(this);
        int layout = mode == LayoutMode.VERT ? R.layout.sa_seeker_widget_vert
                : mode == LayoutMode.RECT ? R.layout.sa_seeker_widget_rect
                : mode == LayoutMode.DISK ? R.layout.sa_seeker_widget_disk
                : R.layout.sa_seeker_widget_horz;
        View view = inflater.inflate(layout, container, false);
        Seeker seeker = view.findViewById(R.id.view_seeker);
        seeker.setMin(getConfig().getFloat("min", 0));
        seeker.setMax(getConfig().getFloat("max", 1));
        seeker.setOnWheelChangeListener(this);
        Utils.styleButton(this, seeker, getConfig());
        Utils.setDescription(seeker, getConfig());
        return view;
    }

    @Override
    public List<LayoutMode> getLayoutModes() {
        return LOUT_MODES;
    }

    @Override
    public void update() {
        super.update();
        String name = getConfig().getString("property-name", "");
        pinfo = name.length() == 0 ? null : getDlgMgr().resolveAppsProperty(name.intern(), this);
        View view = getContentView() == null ? null : getContentView().findViewById(R.id.view_seeker);
        // While the user drags, the seeker keeps the user's position.
        if (pinfo == null || tracking || !(view instanceof Seeker))
            return;
        try {
            ((Seeker) view).setProgress(Float.parseFloat(pinfo.getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(View seeker, float progress, boolean fromUser) {
        if (fromUser && pinfo != null && pinfo.getProvider() != null)
            pinfo.getProvider().setAppsPropertyValue(pinfo.getKey(), Float.toString(progress));
    }

    @Override
    public void onStartTrackingTouch(View seeker) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(View seeker) {
        tracking = false;
    }

    @Override
    public void onCheckedChanged(View seeker, boolean checked) {
    }
}
