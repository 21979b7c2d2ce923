package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevo.widget.IconButton;

import java.util.List;

import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.LayoutMode;

/**
 * An icon button: its icon and background come from the config, a click fires its action and a
 * long click shows its description.
 */
public class ButtonWidget extends ActionWidget {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IconButton btn = new IconButton(inflater.getContext());
        btn.setOnClickListener(this);
        Utils.styleButton(this, btn, getConfig());
        Utils.setDescription(btn, getConfig());
        return btn;
    }

    @Override
    public List<LayoutMode> getLayoutModes() {
        return Utils.ALLOWED_ICON_MODES;
    }

    /**
     * Shows the theme drawable of that name, with the config's "icon-flags".
     */
    protected void setImageByStyleAttr(String name) {
        View view = getContentView();
        if (view instanceof IconButton)
            ((IconButton) view).setImageDrawable(Utils.makeDrawable(view.getContext(), name, getConfig().getStringArray("icon-flags")));
    }
}
