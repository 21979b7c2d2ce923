/*
 * Shows one widget, built from the dialog config's "widget" sub-config, inside a plain
 * FrameLayout, and passes lifecycle, update and edit-mode calls on to it. Each call looks the
 * widget up again through the dialog manager by the same sub-config and does nothing when none is
 * found.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvevo.bookviewer.FragmentDescriptor;
import com.cyvevo.widget.CellLayout;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class WidgetDialog extends ReaderDialog {
    private static final Set<CellLayout.Mode> ALLOWED_MODES = Collections.unmodifiableSet(EnumSet.allOf(CellLayout.Mode.class));

    public WidgetDialog() {
        super(0);
    }

	@Override
	public FragmentDescriptor getFragmentDescriptor() {
		return FragmentDescriptor.UnknownFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        return setContentView(new FrameLayout(inflater.getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        // The widget's view goes into the frame only when one is made; update runs either way.
        ReaderWidget widget = getDlgMgr().makeWidget(this, getConfig().getSubConfig("widget"));
        if (widget != null)
            ((FrameLayout) getContentView()).addView(widget.getContentView());
        update();
    }

    @Override
    public void onDestroyView() {
        ((FrameLayout) getContentView()).removeAllViews();
        // The frame is emptied first, so the widget's view is detached before the base class drops
        // the view.
        super.onDestroyView();
    }

    private ReaderUiItem getWidget() {
        return getDlgMgr().getWidgetOf(getConfig().getSubConfig("widget"));
    }

    @Override
    public Set<CellLayout.Mode> allowedModes() {
        return ALLOWED_MODES;
    }

    @Override
    public BaseConfig getWidgetAt(int x, int y) {
        final View v = getContentView();
        // getLeft and the others are in the parent's coordinates, so x and y must be too; edges
        // count as inside, and any other point gives null.
        if (x >= v.getLeft() && x <= v.getRight() && y >= v.getTop() && y <= v.getBottom())
            return getConfig().getSubConfig("widget");
        return null;
    }

    @Override
    public int getGravity() {
        // Anchored dialogs get no gravity; all others are centered.
        return anchor_mode != null && anchor_rect != null ? Gravity.NO_GRAVITY : Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
        ReaderUiItem widget = getWidget();
        if (widget != null)
            widget.onStart();
    }

    @Override
    public void update() {
        ReaderUiItem widget = getWidget();
        if (widget != null)
            widget.update();
    }

    @Override
    public void onStop() {
        super.onStop();
        ReaderUiItem widget = getWidget();
        if (widget != null)
            widget.onStop();
    }

    @Override
    public void setEditMode(boolean on) {
        ReaderUiItem widget = getWidget();
        if (widget != null)
            widget.setEditMode(on);
    }
}
