/*
 * Shows a list of quick-launch shortcut icons and reports taps in one of two ways: through
 * purchase and wishlist listeners supplied from outside, or as one-shot events on the
 * quickLaunchItem LiveData. Listeners may be set before the view exists; the fragment keeps them
 * and forwards them to the adapter once onCreateView builds it. setActiveItems trims the full
 * shortcut set using store login, audiobook and locale checks. The highlighted shortcut comes from
 * shared preferences at creation and from updateCurrentItem afterwards.
 */
package com.cyvevo.bookshelf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.CloudAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QuickLaunchFragment extends Fragment {
	/**
	 * Each tap on a regular shortcut posts a new Event wrapping the item, so observers get one
	 * value per tap.
	 */
	public final MutableLiveData<Event<QuickLaunchItems>> quickLaunchItem = new MutableLiveData<>();
	private RecyclerView recyclerView;
	private QuickLaunchFragmentAdapter adapter;
	private View.OnClickListener purchaseListener;
	private View.OnClickListener wishlistListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.quick_launch_fragment, container, false);
		recyclerView = root.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		adapter = new QuickLaunchFragmentAdapter(purchaseListener, wishlistListener);
		adapter.setPurchaseClickListener(purchaseListener);
		adapter.setWishlistClickListener(wishlistListener);
		recyclerView.setAdapter(adapter);
		// setActiveItems dereferences the adapter, so it can only run after the adapter is created
		// above.
		setActiveItems();
		// Falls back to "library" when the preference is missing; the value is compared with each
		// item's name string, not with its enum constant name.
		adapter.selectedItem = NavActivity.getSharedPreferences().getString("ui.activity.fr1", "library");
		return root;
	}

	public void setPurchaseClickListener(View.OnClickListener listener) {
		this.purchaseListener = listener;
		if (adapter != null) {
			adapter.setPurchaseClickListener(listener);
		}
	}

	public void setWishlistClickListener(View.OnClickListener listener) {
		this.wishlistListener = listener;
		if (adapter != null) {
			adapter.setWishlistClickListener(listener);
		}
	}

	/**
	 * Returns true as soon as any account reports the cloud ID "store"; with no accounts it
	 * returns false.
	 */
	private boolean isLoggedToStore() {
		for (CloudAccount account : CloudAccount.getAllAccounts())
			if (account.getCloudID().equals("store"))
				return true;
		return false;
	}

	private boolean hasAudiobooks() {
		// Always false, so the Audiobooks shortcut is always removed.
		return false;
	}

	private boolean hasOpdsCatalogs() {
		// Only a default locale whose language is German disables the catalog shortcut; e.g. "de"
		// removes Netlib while "en" keeps it.
		String lang = Locale.getDefault().getLanguage().toLowerCase();
		return !lang.equals("de");
	}

	/**
	 * Calling this before onCreateView has created the adapter throws a NullPointerException.
	 */
	public void setActiveItems() {
		// Starts from all shortcuts in enum order and removes those that do not apply, so the
		// remaining items keep their declaration order.
		List<QuickLaunchItems> activeItems = new ArrayList<>();
		Collections.addAll(activeItems, QuickLaunchItems.values());
		// Without a store account, both store-backed shortcuts, Purchases and Wishlist, are
		// hidden.
		if (!isLoggedToStore()) {
			activeItems.remove(QuickLaunchItems.Purchases);
			activeItems.remove(QuickLaunchItems.Wishlist);
		}
		if (!hasAudiobooks()) {
			activeItems.remove(QuickLaunchItems.Audiobooks);
		}
		if (!hasOpdsCatalogs()) {
			activeItems.remove(QuickLaunchItems.Netlib);
		}
		adapter.setItems(activeItems);
	}

	/**
	 * Before the view is created this does nothing; the value read from preferences in
	 * onCreateView then sets the highlight.
	 */
	public void updateCurrentItem(String item) {
		if (adapter != null) {
			adapter.selectedItem = item;
			adapter.notifyDataSetChanged();
		}
	}

	public enum QuickLaunchItems {
		Library("library", R.drawable.ic_ql_collections),
		File_manager("files", R.drawable.ic_ql_file_manager),
		PB_cloud("pb_cloud", R.drawable.ic_ql_pb_cloud),
		Collections("collections", R.drawable.ic_ql_collection),
		Purchases("purchases", R.drawable.ic_ql_purchases),
		Audiobooks("audiobooks", R.drawable.ic_ql_audiobooks),
		Netlib("opds", R.drawable.ic_ql_netlib),
		Dropbox("dropbox", R.drawable.ic_ql_dropbox),
		Google_drive("gdrive", R.drawable.ic_ql_google_drive),

		Google_books("gbooks", R.drawable.ic_ql_google_books),
		Wishlist("wishlist", R.drawable.ic_ql_wishlist);

		/**
		 * The short key that binding compares with the selected item and with "purchases" and
		 * "wishlist".
		 */
		final String name;
		final int resId;

		QuickLaunchItems(String name, int resId) {
			this.name = name;
			this.resId = resId;
		}

		@Override
		public String toString() {
			return "QuickLaunchItems{" +
					"name='" + name + '\'' +
					'}';
		}
	}

	class QuickLaunchFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Holds every shortcut until setActiveItems replaces it with the filtered list.
		 */
		private List<QuickLaunchItems> items = new ArrayList<>();
		@Nullable
		private String selectedItem;
		private View.OnClickListener purchaseClickListener;
		private View.OnClickListener wishlistClickListener;

		public QuickLaunchFragmentAdapter(View.OnClickListener purchaseClickListener, View.OnClickListener wishlistClickListener) {
			Collections.addAll(items, QuickLaunchItems.values());
			this.purchaseClickListener = purchaseClickListener;
			this.wishlistClickListener = wishlistClickListener;
		}

		public void setPurchaseClickListener(View.OnClickListener listener) {
			this.purchaseClickListener = listener;
		}

		public void setWishlistClickListener(View.OnClickListener listener) {
			this.wishlistClickListener = listener;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View layout = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.quick_launch_fragment_item, parent, false);
			return new QuickLaunchViewHolder(layout);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

			ImageView image = holder.itemView.findViewById(R.id.image);
			image.setImageResource(items.get(position).resId);

			// The external listeners take over only when they are set; a purchase or wishlist row
			// without one falls back to posting its item as an event like any other row.
			if (items.get(position).name.equals("purchases") && purchaseClickListener != null) {
				holder.itemView.setOnClickListener(purchaseClickListener);
			} else if (items.get(position).name.equals("wishlist") && wishlistClickListener != null) {
				holder.itemView.setOnClickListener(wishlistClickListener);
			} else {
				holder.itemView.setOnClickListener((view) -> {
					GA_TrackerCommands.applicationEvent(GA_TrackerName.Library_UseQuickLaunch, "yes");
					GA_TrackerCommands.event("Library_use_quick_launch", "yes");
					// The position captured at bind time is used when the tap happens. setItems
					// calls notifyDataSetChanged, so rows are rebound with fresh positions after
					// the list changes.
					QuickLaunchItems items = this.items.get(position);
					quickLaunchItem.setValue(new Event<>(items));
				});
			}

			View pointer = holder.itemView.findViewById(R.id.pointer);
			// INVISIBLE rather than GONE keeps the pointer's space, so items stay aligned whether
			// or not they are selected.
			pointer.setVisibility(items.get(position).name.equals(selectedItem) ? View.VISIBLE : View.INVISIBLE);


		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public void setItems(List<QuickLaunchItems> activeItems) {
			// The given list is kept, not copied, so the caller must not change it afterwards.
			this.items = activeItems;
			notifyDataSetChanged();
		}

		private class QuickLaunchViewHolder extends RecyclerView.ViewHolder {
			QuickLaunchViewHolder(View v) {
				super(v);
			}
		}
	}

}
