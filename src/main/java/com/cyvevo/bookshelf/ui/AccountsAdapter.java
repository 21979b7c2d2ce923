/*
 * Binds cloud accounts to two-line rows that show an icon, a display name and, when it adds
 * something, the email, for both the closed view and its drop-down list. Both getView and
 * getDropDownView inflate the same row layout and hand it to initView. initView picks the icon
 * from the account's type, fills the texts and decides whether the row's check view and icon
 * respond to clicks. The closed view passes the count field where initView expects a position,
 * while drop-down rows always pass 0.
 */
package com.cyvevo.bookshelf.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.R;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.cyvevo.cloud.PelriRaCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountsAdapter extends ArrayAdapter<CloudAccount> {
	Context context;
	LayoutInflater inflater;
	int padding;
	View.OnClickListener condencedListener;
	int  count;
	public AccountsAdapter(Context context, List<CloudAccount> accounts) {
		// The accounts are copied into a new list, so later changes to the caller's list do not
		// reach the adapter; a null list becomes an empty one.
		super(context, android.R.layout.simple_list_item_activated_2, accounts == null ? Collections.emptyList() : new ArrayList<>(accounts));
		this.context = context;
		inflater = LayoutInflater.from(context);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public CloudAccount getItem(int position) {
		return super.getItem(position);
	}

	private void initView(View view, CloudAccount cloudAccount, int position) {
		String cloudName;
		String userEmail;
		String type;
		// A null item yields blank texts and the default cloud icon instead of throwing.
		if (cloudAccount == null) {
			cloudName = userEmail = type = "";
		} else {
			cloudName = cloudAccount.getUserName();
			userEmail = cloudAccount.getUserEmail();
			cloudName = TextUtils.isEmpty(cloudName) ? userEmail : cloudName;
			type = cloudAccount.getCloudID();
		}
		ImageView accountIcon = view.findViewById(android.R.id.icon);
		if (cloudAccount instanceof PelriRaCloud.Login) {
			PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login) cloudAccount).getShop();
			if (shop != null) {
				// The shop icon loads asynchronously through Glide; a null source or a failed load
				// both show the cloud icon.
				RequestBuilder<Drawable> builder = Glide.with(GlobalUtils.getApplication()).load(shop.getIcon()).fallback(R.drawable.ic_pb_cloud).error(R.drawable.ic_pb_cloud);
				builder.into(accountIcon);
			} else {
				accountIcon.setImageResource(R.drawable.ic_pb_cloud);
			}
		} else if (DropboxCloud.getCloudID().equals(type)) {
			// Any account reporting the Dropbox ID is cast to DropboxCloud.Account, so that ID
			// must only be used by that type.
			if (((DropboxCloud.Account) cloudAccount).isEInk())
				cloudName += " (e-ink)";

			accountIcon.setImageResource(R.drawable.ic_dropbox);
		} else if (GoogleBooksCloud.getCloudID().equals(type)) {
			accountIcon.setImageResource(R.drawable.ic_google);
		} else if (GoogleDriveCloud.getCloudID().equals(type)) {
			accountIcon.setImageResource(R.drawable.ic_google_drive);
		} else if (PelriRaCloud.getCloudID().equals(type)) {
			accountIcon.setImageResource(R.drawable.ic_pb_cloud);
		} else {
			accountIcon.setImageResource(R.drawable.ic_pb_cloud);
		}

		TextView accountName = view.findViewById(android.R.id.title);
		TextView accountEmail = view.findViewById(android.R.id.summary);
		accountName.setText(cloudName);
		// The summary line appears only when there is an email that differs from the title;
		// otherwise it is cleared and set to GONE so it takes no space in the row.
		if (!TextUtils.isEmpty(userEmail) && !TextUtils.equals(cloudName, userEmail)) {
			accountEmail.setText(userEmail);
			accountEmail.setVisibility(View.VISIBLE);
		} else {
			accountEmail.setText("");
			accountEmail.setVisibility(View.GONE);
		}

		View check = view.findViewById(android.R.id.content);
		// With a position above 1 the check view is hidden but still wired to the listener. With
		// at most one item and position 0 or 1 it shows and responds to clicks. Otherwise, e.g.
		// three items at position 0, it shows but is inert.
		if (position > 1 || getCount() <=1) {
			check.setVisibility(position > 1 ? View.GONE : View.VISIBLE);
			check.setOnClickListener(condencedListener);
			accountIcon.setOnClickListener(condencedListener);
		} else {
			check.setVisibility(View.VISIBLE);
			check.setOnClickListener(null);
			// Clearing a listener does not undo the clickable flag that setting one turned on, so
			// the flag is reset explicitly to keep recycled rows from consuming touches.
			check.setClickable(false);
			accountIcon.setOnClickListener(null);
			accountIcon.setClickable(false);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.opds_catalog_list_item, parent, false);
		initView(convertView, getItem(position), count);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.opds_catalog_list_item, parent, false);
		initView(convertView, getItem(position), 0);
		return convertView;
	}
}
