package com.cyvevo.bookviewer.menu.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookviewer.menu.SettingView;
import com.cyvevo.bookviewer.menu.SettingViewObject;

import java.util.ArrayList;
import java.util.Collections;

/** The main-menu buttons in a list the user reorders by dragging; getObjects gives the new order. */
public class OrganizeAdapter extends RecyclerView.Adapter<OrganizeAdapter.Holder> implements DragHelper.DragActionCompletionContract {
    private final ArrayList objects;
    private ItemTouchHelper touchHelper;

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(SettingView v) { super(v); }
    }

    /** The buttons in their current order; context is the reader screen that shows the list. */
    public OrganizeAdapter(ArrayList objects, Context context) {
        this.objects = new ArrayList(objects);
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) { this.touchHelper = touchHelper; }

    public ArrayList getObjects() { return objects; }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new SettingView(parent.getContext(), (SettingViewObject) objects.get(viewType), null));
    }

    /** Each row is made for its own button, so the view type is the position. */
    @Override
    public int getItemViewType(int position) { return position; }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SettingView v = (SettingView) holder.itemView;
        SettingViewObject o = (SettingViewObject) objects.get(position);
        v.image.setImageResource(o.getIconRes());
        v.text.setText(o.getTextRes());
        // a touch on a row starts dragging it
        v.setOnTouchListener((view, ev) -> {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchHelper != null)
                touchHelper.startDrag(holder);
            return false;
        });
    }

    @Override
    public int getItemCount() { return objects.size(); }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        if (oldPosition < 0 || newPosition < 0 || oldPosition == newPosition)
            return;
        if (oldPosition < newPosition)
            for (int i = oldPosition; i < newPosition; i++) Collections.swap(objects, i, i + 1);
        else
            for (int i = oldPosition; i > newPosition; i--) Collections.swap(objects, i, i - 1);
        notifyItemMoved(oldPosition, newPosition);
    }
}
