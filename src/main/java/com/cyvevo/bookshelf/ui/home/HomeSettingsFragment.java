/*
 * Lets the user rearrange the home screen's widgets in a dialog listing one row per DataLocation.
 * Rows can be dragged by their reorder handle, swiped away, or have their layout toggled by
 * tapping the icon. The adapter edits the list it was given in place. After each change it saves
 * that list through HomeActivity.saveWidgets, and most changes also rebuild the home screen
 * through initWidgets. The ItemTouchHelper is shared by both sides: the SwipeAndDragHelper reports
 * moves and swipes back to the adapter, and the adapter uses the helper to start drags.
 */
package com.cyvevo.bookshelf.ui.home;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.databinding.HomeSettingsFragmentBinding;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.bookshelf.widget.SwipeAndDragHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The list is a raw ArrayList whose elements are cast to DataLocation where they are read.
 */
@SuppressWarnings("unchecked")
public class HomeSettingsFragment extends DialogFragment {

    private HomeActivityViewModel model;

    private WidgetsAdaptor adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to the activity, so the dialog and HomeActivity share one
        // instance; the cast fails if the host is any other activity.
        model = ViewModelProviders.of((HomeActivity) requireActivity()).get(HomeActivityViewModel.class);
        HomeSettingsFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.home_settings_fragment, container, false);
        binding.setModel(model);

        adapter = new WidgetsAdaptor();

        RecyclerView recyclerView = binding.getRoot().findViewById(R.id.rv_widgets);
        // The swipe/drag callback wraps the adapter so moves and swipes reach onViewMoved and
        // onViewSwiped; the touch helper goes to the adapter before any row is bound, because the
        // reorder handles call startDrag on it.
        SwipeAndDragHelper helper = new SwipeAndDragHelper(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(helper);
        adapter.setTouchHelper(touchHelper);
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);

        // Setting the list last triggers notifyDataSetChanged once the RecyclerView is already
        // wired up.
        adapter.setWidgetsArray(HomeActivity.listWidgets());

        return binding.getRoot();
    }

    /**
     * Binds each DataLocation row and implements the move and swipe callbacks that keep the saved
     * widget order in step with the list.
     */
    public class WidgetsAdaptor extends RecyclerView.Adapter implements SwipeAndDragHelper.ActionCompletionContract {

        private ArrayList list;
        public ArrayList getList(){return list; }



        private ItemTouchHelper touchHelper;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sort_item , parent,false);
            return new RecyclerView.ViewHolder(view) {
            };
        }



        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView layout = holder.itemView.findViewById(R.id.iv_layout);
        TextView textView = holder.itemView.findViewById(R.id.tv_title);


        // Holders are recycled, so the next four lines clear the listener, grey filter,
        // transparency and disabled state a previous row may have left on the icon.
        DataLocation location  = (DataLocation) list.get(position);
            textView.setText(location.getTitleLocalized(holder.itemView.getContext()));

            String folderName = location.getFolder();
            layout.setOnClickListener(null);
            layout.clearColorFilter();
            layout.setAlpha(1f);
            layout.setEnabled(true);
            // The && binds before the ||, so this branch runs for any folder name containing
            // "weekbook" and for every last_open location, whatever its folder.
            if (folderName != null && folderName.contains("weekbook") || location.getType().equals(DataLocation.SourceType.last_open)){
                layout.setImageResource(R.drawable.ic_art_track);
                try {
                    // These rows are forced to the "tabs" layout and the list is saved on every
                    // bind; the icon gets no click listener, so their layout cannot be toggled.
                    location.getOptions().put("layout", "tabs");
                    HomeActivity.saveWidgets(list);
                } catch (JSONException e) {
                }
                View iv = holder.itemView.findViewById(R.id.iv_reorder);
                iv.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // 0 is MotionEvent.ACTION_DOWN, so a drag begins as soon as the handle is
                        // pressed; returning false leaves the event unconsumed.
                        if (event.getActionMasked() == 0) {
                            touchHelper.startDrag(holder);
                        }
                        return false;
                    }
                });
                // Returning here skips the layout toggle below; the reorder handle above is wired
                // the same way as for other rows.
                return;
            }
            // An absent or different "layout" option means the column layout.
            if ("tabs".equals(location.getOptions().optString("layout")))
                layout.setImageResource(R.drawable.ic_art_track);
            else
                layout.setImageResource(R.drawable.ic_view_column);

            // Rows of this type are shown greyed at half opacity and disabled, with no click
            // listener, so their layout stays fixed.
            if(location.getType()==DataLocation.SourceType.graph_store_device_products){
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                layout.setColorFilter(new ColorMatrixColorFilter(matrix));
                layout.setAlpha(0.5f);
                layout.setEnabled(false);
            }else{

                // Each tap flips the option between "tabs" and absent, updates the icon at once,
                // then saves and rebuilds the home screen.
                layout.setOnClickListener(view -> {
                    try {
                        if ("tabs".equals(location.getOptions().optString("layout"))) {
                            location.getOptions().remove("layout");
                            ((ImageView)view).setImageResource(R.drawable.ic_view_column);
                        } else {
                            location.getOptions().put("layout", "tabs");
                            ((ImageView)view).setImageResource(R.drawable.ic_art_track);
                        }
                        HomeActivity.saveWidgets(list);
                        ((HomeActivity)requireActivity()).initWidgets(list);
                    } catch (JSONException e) {

                    }
                });
            }

            View iv = holder.itemView.findViewById(R.id.iv_reorder);
            iv.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == 0) {
                        touchHelper.startDrag(holder);
                    }
                    return false;
                }
            });


        }


        @Override
        public int getItemCount() {
            // Before setWidgetsArray runs, the list is null and the adapter reports no rows.
            return (list == null) ? 0 : list.size();
        }

        void setWidgetsArray(ArrayList list) {
            this.list = list;
            notifyDataSetChanged();

        }
        void setTouchHelper(ItemTouchHelper helper) {
            touchHelper = helper;
        }

        /**
         * Remove-then-insert shifts the items in between, e.g. [A,B,C] moving 0→2 gives [B,C] and
         * then [B,C,A].
         */
        @Override
        public void onViewMoved(int oldPosition, int newPosition) {
            DataLocation location = (DataLocation) list.get(oldPosition);
            list.remove(oldPosition);
            list.add(newPosition, location);
            notifyItemMoved(oldPosition, newPosition);
            HomeActivity.saveWidgets(list);
            ((HomeActivity)requireActivity()).initWidgets(list);
        }

        @Override
        public void onViewSwiped(int position) {
            DataLocation location = (DataLocation) list.get(position);
            // last_open rows cannot be removed; notifyItemChanged rebinds the swiped row so it
            // returns to its place.
            if (!location.getType().equals(DataLocation.SourceType.last_open)){
                list.remove(position);
                notifyItemRemoved(position);
                HomeActivity.saveWidgets(list);
                HomeActivity homeAct = (HomeActivity)requireActivity();
                try {
                    // Once a row has been deleted, this flag is stored as false; any exception
                    // here is ignored so the home screen is still rebuilt.
                    NavActivity.getSharedPreferences().edit().putBoolean("show_settings_home_item_delete", false).apply();
                }catch (Exception e){
                }
                homeAct.initWidgets(list);
            }
            else
                notifyItemChanged(position);
        }
    }

}
