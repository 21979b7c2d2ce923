/*
 * Builds the side menu, wires clicks on its items to this fragment and marks the item given at
 * creation as current. While the fragment is resumed, a receiver listens for cloud login and
 * logout broadcasts and rebuilds the account area from the first account with synchronization on.
 * That area shows the user name, a logout row that taps on the user row show or hide, and a
 * bookstore entry whose logo is loaded by the image loader and scaled to the bookstore icon's
 * size. Clicks on ordinary items go to the host activity, with the current item, only when that
 * host is a BaseSlidingActivity.
 */
package com.cyvevo.slidingmenu.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.CloudLoginActivity;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;

public class SlidingMenuFragment extends Fragment  implements View.OnClickListener {

	/**
	 * Flipped by taps on the user row and read only when an account is synchronizing, to decide
	 * whether the logout row shows; it is not saved, so a new instance starts collapsed.
	 */
	private boolean expanded;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts refresh the account area
	 * only while the fragment is resumed.
	 */
	private final BroadcastReceiver mUsersReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cyvevo.reader.action.ACTION_CLOUD_USER_LOGIN".equals(action) ||
				"com.cyvevo.reader.action.ACTION_CLOUD_USER_LOGOUT".equals(action)) {
				setupCloudUserView();
			}
		}
	};

	private View mUserLayout;
	private View mUserShop;
	private View mUserShopDivider;

	private BitmapProcessor userShopBitmapPostProcessor = new BitmapProcessor() {

		// Target size shared by every bitmap this processor handles; zero until the bookstore icon
		// has been measured.
		int width, height;

		@Override
		public Bitmap process(final Bitmap bitmap) {
			// The size is measured once and cached; a non-positive width means it has not been
			// measured yet.
			if (width <= 0) {
				// Fallback with no intrinsic size, since a plain Drawable reports -1 for both;
				// when the fragment has no activity, width stays below one and the next bitmap
				// measures again.
				Drawable d = new Drawable() {
					public void setColorFilter(ColorFilter colorfilter) {}
					public void setAlpha(int i) {}
					public int getOpacity() {return 0;}
					public void draw(Canvas canvas) {}
				};

				if (SlidingMenuFragment.this.getActivity() != null &&
					SlidingMenuFragment.this.getResources() != null) {
					d = SlidingMenuFragment.this.getResources().getDrawable(R.drawable.ic_sliding_bookstore);
				}
				width = d.getIntrinsicWidth();
				height = d.getIntrinsicHeight();
			}
			// The aspect ratio is not kept: with a 48x48 icon, a 200x100 logo becomes 48x48,
			// scaled without filtering; if either size is not positive, the bitmap is returned
			// unchanged.
			return width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, false) : bitmap;
		}
	};

	/**
	 * Logos are cached in memory and on disc, the image view is not cleared before loading, and
	 * each loaded bitmap passes through the size processor above.
	 */
	private DisplayImageOptions userShopDisplayImageOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(false)
			.postProcessor(userShopBitmapPostProcessor)
			.build();

	public static SlidingMenuFragment newInstance(SlidingMenuItem pMenuItem) {
		SlidingMenuFragment retval = new SlidingMenuFragment();
		Bundle args = new Bundle();
		// Stores the enum constant's name; onCreateView and onClick turn it back with valueOf, so
		// it must stay a valid SlidingMenuItem name.
		args.putString("currentItemResource", pMenuItem.name());
		retval.setArguments(args);
		return retval;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no layout params from the container are applied to the
		// root view.
		View rootView = inflater.inflate(R.layout.sliding_menu_frame, null, false);

		// read rate readrate
		if (!AppSettings.ReadRate.isEnabled()) {
			rootView.findViewById(R.id.menu_item_readrate).setVisibility(View.GONE);
			rootView.findViewById(R.id.menu_item_readrate_divider).setVisibility(View.GONE);
		}

		// A missing or unknown argument makes valueOf throw, so this fragment must be created
		// through newInstance.
		SlidingMenuItem cur = SlidingMenuItem.valueOf(this.getArguments().getString("currentItemResource"));
		for (SlidingMenuItem item : SlidingMenuItem.values()) {
			// Every SlidingMenuItem needs a view in this layout, or setOnClickListener below
			// throws on null; items hidden above still get a listener.
			View view = rootView.findViewById(item.getViewId());
			view.setOnClickListener(this);
		}
		// Needs the click wiring done first only for order of reading; it depends only on the
		// inflated root and the current item.
		this.updateMarks(rootView, cur);

		// Attach user view layout
		mUserLayout = rootView.findViewById(R.id.menu_item_user);
		((ImageView)mUserLayout.findViewById(R.id.pbuser_image_view)).setImageResource(R.drawable.ic_account_circle_24dp);
		mUserLayout.findViewById(R.id.pbuser_view).setOnClickListener(this);
		mUserLayout.findViewById(R.id.logout).setOnClickListener(this);
		mUserLayout.findViewById(R.id.sing_in_view).setOnClickListener(this);
		TextView lCloudTextView = (TextView) mUserLayout.findViewById(R.id.sign_in_cloud);
		// The string resource is parsed as HTML so its markup shows as styled text.
		lCloudTextView.setText(Html.fromHtml(getString(R.string.cloud_signin_cloud)));
		// init cloud bookstore menu item
		mUserShop = rootView.findViewById(R.id.menu_item_usershop);
		mUserShopDivider = rootView.findViewById(R.id.menu_item_usershop_divider);

		if (AppSettings.isGermanModeOn())
			rootView.findViewById(R.id.menu_item_networklibraries).setVisibility(View.GONE);

		// The scanner entry gets a click handler only on devices with a camera and is hidden on
		// all others.
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
		    rootView.findViewById(R.id.menu_item_isbn_scanner).setOnClickListener(this);
		} else {
		    rootView.findViewById(R.id.menu_item_isbn_scanner).setVisibility(View.GONE);
		}        

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.cyvevo.reader.action.ACTION_CLOUD_USER_LOGIN");
		filter.addAction("com.cyvevo.reader.action.ACTION_CLOUD_USER_LOGOUT");
		ContextCompat.registerReceiver(getActivity(), mUsersReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// Refreshes right away, because login or logout broadcasts sent while paused were not
		// received.
		setupCloudUserView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; each pause follows a resume, so the
		// receiver is registered here.
		getActivity().unregisterReceiver(mUsersReceiver);
	}

	void setupCloudUserView() {
		CloudAccount cloudUser = null;
		// Only the first account with synchronization on is shown; any later ones are ignored.
		for (CloudAccount user : CloudAccount.getAllAccounts()) {
			if (user.getSynchronization()) {
				cloudUser = user;
				break;
			}
		}

		if (cloudUser != null) {
			((TextView)mUserLayout.findViewById(R.id.pbuser_name_view)).setText(cloudUser.getUserName());
			mUserLayout.findViewById(R.id.pbuser_view).setVisibility(View.VISIBLE);
			mUserLayout.findViewById(R.id.logout).setVisibility(expanded ? View.VISIBLE : View.GONE);
			mUserLayout.findViewById(R.id.sing_in_view).setVisibility(View.VISIBLE);

			// get and setup cloud bookstore info
			if (cloudUser.getCloudID().equals(PelriRaCloud.getCloudID())) {
				PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login) cloudUser).getShop();
				// The entry is hidden when there is no shop, no home URL, or the home URL equals
				// this fixed address.
				if (shop == null || shop.getHomeUrl() == null || shop.getHomeUrl().equals("http://www.bookstore.example")) {
					mUserShop.setVisibility(View.GONE);
					mUserShopDivider.setVisibility(View.GONE);
				} else {
					mUserShop.setVisibility(View.VISIBLE);
					mUserShopDivider.setVisibility(View.VISIBLE);
					TextView title = (TextView) mUserShop.findViewById(R.id.menu_item_usershop_title);
					ImageView image = (ImageView) mUserShop.findViewById(R.id.menu_item_usershop_image);

					title.setText(shop.getName());
					loadUserShopLogo(image, shop.getIcon());
				}
			}
		} else {
			((TextView)mUserLayout.findViewById(R.id.pbuser_name_view)).setText("");
			mUserLayout.findViewById(R.id.pbuser_view).setVisibility(View.GONE);
			mUserLayout.findViewById(R.id.logout).setVisibility(View.GONE);
			mUserLayout.findViewById(R.id.sing_in_view).setVisibility(View.VISIBLE);
			mUserShop.setVisibility(View.GONE);
			mUserShopDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pbuser_view) {
			// Each tap on the user row toggles the logout row and redraws the account area.
			expanded = !expanded;
			setupCloudUserView();
		} else if (id == R.id.sing_in_view) {
			startActivity(new Intent(getActivity(), CloudLoginActivity.class));
		} else if (id == R.id.logout) {
			// Opens the logout dialog for the first synchronizing account; if none is found, the
			// click does nothing.
			for (CloudAccount user : CloudAccount.getAllAccounts()) {
				if (user.getSynchronization()) {
					 GlobalUtils.startLogoutDialog(getActivity(), user, null);
					 return;
				}
			}
		} else {
			Activity a = this.getActivity();
			// Clicks on menu items are dropped when the host is not a BaseSlidingActivity.
			if ((a instanceof BaseSlidingActivity)) {
				if (id == R.id.menu_item_isbn_scanner) {
				    ((BaseSlidingActivity) a).requestIsbnScan();
				} else {
				    // Passes the item this menu was created for and the tapped item, found from
				    // the clicked view's id.
				    SlidingMenuItem cur = SlidingMenuItem.valueOf(this.getArguments().getString("currentItemResource"));
				    ((BaseSlidingActivity) a).onMenuFragmentItemClicked(cur, SlidingMenuItem.get(v.getId()));
				}
			}
		}
	}

	/**
	 * Hides the mark of every item, then shows only the current item's mark and tints it and the
	 * tagged title with the item's color.
	 */
	private void updateMarks(View rootView, SlidingMenuItem cur ) {
		for (SlidingMenuItem item : SlidingMenuItem.values()) {
			View view = rootView.findViewById( item.getViewId() );
			view.findViewById(R.id.menu_item_mark).setVisibility(View.INVISIBLE);
		}

		View view = rootView.findViewById(cur.getViewId());
		view.findViewById(R.id.menu_item_mark).setVisibility(View.VISIBLE);
		view.findViewById(R.id.menu_item_mark).setBackgroundColor(cur.getColor());

		// The title is found by a tag string from resources; when no child carries that tag, the
		// text color is left unchanged.
		view = rootView.findViewById(cur.getViewId()).findViewWithTag(getActivity().getResources().getString(R.string.sliding_menu_item_tag));
		if (view != null ) {
			((TextView)view).setTextColor(cur.getColor());
		}
	}

    private void loadUserShopLogo(final ImageView imageView, String iconUrl) {
        // A null or empty URL skips loading, so the image view keeps whatever it showed before.
        if (TextUtils.isEmpty(iconUrl)) return;
        ImageLoader.getInstance().loadImage(iconUrl, userShopDisplayImageOption, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The load ends asynchronously and may finish after the fragment has lost its
                // activity; then the result is dropped.
                if (getActivity() == null || getResources() == null) return;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                if (imageView != null ) {
                    imageView.setImageDrawable(bitmapDrawable);
                }
            }
        });
    }

}
