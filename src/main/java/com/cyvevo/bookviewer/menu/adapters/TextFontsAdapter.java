/*
 * Shows one padded TextView for each FontFamilyInfo, with its name or, when that is null or empty,
 * its family. currentPosition marks the single active row; setCurrentPosition moves it and redraws
 * only the old and new rows. A tap hands the row's position to the TextDialogFragment through
 * selectFont.
 */
package com.cyvevo.bookviewer.menu.adapters;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.books.fonts.FontFamilyInfo;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.menu.TextDialogFragment;

import java.util.ArrayList;

/** The fonts of the text menu; the chosen one is marked, and a tap chooses another. */
public class TextFontsAdapter extends RecyclerView.Adapter<TextFontsAdapter.Holder> {
    private final ArrayList fonts;
    private final TextDialogFragment fragment;
    /**
     * Starts at 0, so the first font is marked until setCurrentPosition is called.
     */
    private int currentPosition;

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        Holder(TextView v) { super(v); text = v; }
    }

    public TextFontsAdapter(ArrayList fonts, TextDialogFragment fragment) {
        this.fonts = fonts;
        this.fragment = fragment;
    }

    public void setCurrentPosition(int position) {
        int old = currentPosition;
        currentPosition = position;
        // The old row loses its active background and the new one gains it; equal positions
        // refresh one row twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView v = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        v.setPadding(pad, pad, pad, pad);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FontFamilyInfo font = (FontFamilyInfo) fonts.get(position);
        holder.text.setText(font.name != null && font.name.length() > 0 ? font.name : font.family);
        holder.text.setBackgroundResource(position == currentPosition
                ? R.drawable.background_item_active : R.drawable.background_item_not_active);
        holder.text.setOnClickListener(v -> {
            // Read at tap time, not at bind time, so a moved row reports where it is now;
            // NO_POSITION during a pending change is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                fragment.selectFont(pos);
        });
    }

    @Override
    public int getItemCount() { return fonts.size(); }
}
