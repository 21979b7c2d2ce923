/*
 * Lists the device's DRM activations inside the DRM settings activity and lets the user reorder or
 * deactivate them. The adapter wraps the activity's own mActivations list, so a drop edits that
 * list before the activity saves the order, and deactivate taps are handed back to the activity.
 * The fragment works only when hosted by that activity, which it casts getActivity() to.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.adobeDrm.AdobeDrmActivation;
import com.cyvevo.bookshelf.R;
import com.cyvevo.widget.DragSortListView;

public class AdobeDrmActivationsFragment extends Fragment {

	static public AdobeDrmActivationsFragment newInstance() {
		return new AdobeDrmActivationsFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the DRM menu never appears.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		View view = inflater.inflate(R.layout.adrm_settings_activations_fragment, null);
		final ListView actLv = (ListView) view.findViewById(android.R.id.list);
		actLv.setAdapter(new ActivationsAdapter((AdobeDrmSettingsActivity) activity));
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.adrm_menu, menu);
	}
	
	static class ActivationsAdapter extends ArrayAdapter<AdobeDrmActivation> 
			implements View.OnClickListener, DragSortListView.DropListener {
		
		final AdobeDrmSettingsActivity activity;
		
		public ActivationsAdapter(AdobeDrmSettingsActivity activity) {
			// The base adapter holds the activity's list itself, so remove and insert below change
			// mActivations; adrm_login_user is the text view the base class fills.
			super(activity, R.layout.adrm_settings_activations_entry, R.id.adrm_login_user, activity.mActivations);
			this.activity = activity;
		}
		
		@Override
		public long getItemId(int position) {
			// hash_id serves as each row's stable id, as hasStableIds declares.
			return getItem(position).hash_id;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AdobeDrmActivation activation = getItem(position);
			View view = convertView;
			// The base getView fills the user-name text and reuses the given view; the tag then
			// records which activation the row shows.
			if (view == null || view.getTag() != activation) {
				view = super.getView(position, view, parent);
				view.setTag(activation);
			}
			((TextView) view.findViewById(R.id.adrm_login_vendor)).setText(activation.authority);
			((TextView) view.findViewById(R.id.adrm_login_user)).setText(activation.user_name);
			// The button's tag carries the activation, so the shared onClick knows which one to
			// deactivate.
			final View b = view.findViewById(R.id.adrm_deactivate);
			b.setOnClickListener(this);
			b.setTag(activation);
			return view;
		}
		
		@Override
        public void drop(int from, int to) {
			// Dropping on the same slot changes nothing and skips the save; otherwise moving from
			// 0 to 2 in [A, B, C] gives [B, C, A] before the order is saved.
			if (from == to)
				return;
			final AdobeDrmActivation element = getItem(from);
			remove(element);
			insert(element, to);
			activity.saveActivationsOrder();
			notifyDataSetChanged();
        }
		
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.adrm_deactivate) {
				final AdobeDrmActivation activation = (AdobeDrmActivation) v.getTag();
				activity.onDeactivateRequested(activation);
			}
		}
	}
}
