/*
 * Shows login and password fields and a vendor picker for Adobe DRM activation, and passes every
 * action to the host, which must be an AdobeDrmSettingsActivity because the fragment casts it. The
 * host supplies the vendor list at view creation and again through vendorsListChanged. The list is
 * shown in a popup below the vendor field, and picking an entry stores its method as the vendor
 * id. Each text edit saves the login to the host. The activate button is enabled only while both
 * fields are non-empty.
 */
package com.cyvevo.bookstall.simpleandroid.adrm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvevo.bookstall.R;

import java.util.List;

public class AdobeDrmActivateFragment extends Fragment implements TextWatcher, View.OnClickListener {
	/**
	 * Compared by reference in vendorsListChanged to skip repeated updates.
	 */
	private List<VendorParser.VendorStruct> mVendors; 
	private Button mOkBtn;
	private EditText mLoginEdit;
	private EditText mPasswordEdit;
	private VendorAdapter mVendorAdapter;
	private TextView mVendorTv;
	/**
	 * Stays null until a vendor is picked or supplied, and is passed to the host as it is.
	 */
	private String mVendorId;
	private ListView mVendorsListView;
	private PopupWindow mPopupWindow;

	public static AdobeDrmActivateFragment newInstance() {
		return new AdobeDrmActivateFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.sa_adrm_settings_activate_fragment, null);

		TextView adrm_create_btn = (TextView) root.findViewById(R.id.adrm_create_btn);
		adrm_create_btn.setOnClickListener(this);
		beautifyAdrmCreateView(adrm_create_btn);

		mOkBtn = (Button) root.findViewById(R.id.adrm_activate_btn);
		mOkBtn.setOnClickListener(this);
		mLoginEdit = (EditText) root.findViewById(R.id.adrm_login);
		mPasswordEdit = (EditText) root.findViewById(R.id.adrm_password);
		mLoginEdit.addTextChangedListener(this);
		mPasswordEdit.addTextChangedListener(this);
		mLoginEdit.setSelection(mLoginEdit.getText().length());
		
		mVendorTv = (TextView) root.findViewById(R.id.adrm_vendor_spinner_tv);

		// The adapter is a fragment field, so it survives when the view is recreated.
		if(mVendorAdapter == null)
			mVendorAdapter = new VendorAdapter(getActivity());

		// Clears any earlier choice so that a recreated view starts with no vendor.
		mVendorId = null;

		mVendors = ((AdobeDrmSettingsActivity) getActivity()).getVendors();
		// A null or empty list leaves a single Adobe ID placeholder entry in the adapter.
		setInAdapter(mVendors);

		mVendorsListView = new ListView(getActivity());
		mVendorsListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT));
		mVendorsListView.setAdapter(mVendorAdapter);
		mVendorsListView.setDivider(new ColorDrawable(Color.BLACK));
		// A 1 dp divider; at 480 dpi this is 3 px.
		mVendorsListView.setDividerHeight((int)convertDpToPixel(1));
		mVendorsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mPopupWindow = new PopupWindow(getActivity());
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
		// With a background set, touching outside closes the popup, and being focusable lets the
		// list take input.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		mVendorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mVendorId = mVendorAdapter.getItem(position).method;
				mVendorTv.setText(mVendorAdapter.getItem(position).name);
				mPopupWindow.dismiss();
			}
		});
		mVendorTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fill the screen space below the vendor field
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1] + v.getHeight();
				DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
				int height = metrics.heightPixels - y;
				mPopupWindow.setHeight(height);
				mPopupWindow.setWidth(v.getWidth());
				mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		// Disabled when there are no vendors, so the placeholder entry cannot be opened.
		mVendorTv.setEnabled((mVendors != null && !mVendors.isEmpty()));

		mPopupWindow.setContentView(mVendorsListView);
		TextView adrm_forgot_password_tv = (TextView) root.findViewById(R.id.adrm_forgot_password_tv);
		// The forgot-password link uses a custom-scheme URI, and LinkMovementMethod makes it
		// clickable.
		adrm_forgot_password_tv.setText(Html.fromHtml(getString(R.string.adrm_activation_forgot_password,
			Uri.parse("com.cyvevo.reader.adobedrm://forgot_password"), getString(R.string.adrm_activation_forgot_password_title))));
		adrm_forgot_password_tv.setMovementMethod(LinkMovementMethod.getInstance());

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLoginEdit.getWindowToken(), 0);

		// No real vendors means no list selection.
		if(mVendors == null || mVendors.isEmpty())
			setSelection(-1);

		return root;
	}

	private void beautifyAdrmCreateView(TextView adrm_create_btn) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String question = getString(R.string.adrm_activation_question);
		String create = getString(R.string.adrm_activation_create);
		ssb.append(question).append(" ").append(create);
		adrm_create_btn.setText(adrm_create_btn.getText() + " " + getContext().getResources().getString(R.string.adrm_activation_create));
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accentColor)), question.length() + 1, question.length() + create.length() + 1,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		adrm_create_btn.setText(ssb);
	}

	/**
	 * Scales by densityDpi/160 and rounds, so 1 dp at 420 dpi gives 2.625, which rounds to 3.
	 */
	public static float convertDpToPixel(float dp) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return (float) Math.round(dp * (metrics.densityDpi / 160f));
	}

	private void setSelection(int i) {
		// Any index becomes -1 when the adapter holds no items.
		i = mVendorAdapter.isEmpty() ? -1 : i;
		mVendorsListView.setSelection(i);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.adrm_activate_btn == id) {
			((AdobeDrmSettingsActivity)getActivity()).onAdobeDrmActivateClicked(mLoginEdit.getText()
								.toString(), mPasswordEdit.getText()
								.toString(), mVendorId);
		} else if(R.id.adrm_create_btn == id) {
			((AdobeDrmSettingsActivity)getActivity()).onAdobeDrmCreateClicked();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Both fields share this watcher, so each edit rechecks both fields and sends the current
	 * login to the host.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String curlLogin = mLoginEdit.getText()
							.toString();
		mOkBtn.setEnabled(!TextUtils.isEmpty(curlLogin) && !TextUtils.isEmpty(mPasswordEdit.getText()
			.toString()));
		((AdobeDrmSettingsActivity)getActivity()).onAdobeDrmSaveLogin(curlLogin);
	}

	private void setInAdapter(List<VendorParser.VendorStruct> vendors) {
		if (mVendorAdapter == null) {
			if (getActivity() == null)
				return;
			mVendorAdapter = new VendorAdapter(getActivity());
		}
		// Change notification is off during clear and add, then a single notifyDataSetChanged
		// refreshes the list once.
		mVendorAdapter.setNotifyOnChange(false);
		mVendorAdapter.clear();
		if(vendors == null || vendors.isEmpty()) {
			VendorParser.VendorStruct vs = new VendorParser.VendorStruct();
			vs.name = getString(R.string.adrm_adobe_id);
			vs.nodeId = null;
			mVendorAdapter.add(vs);
		} else {
			for(VendorParser.VendorStruct vs: vendors)
				mVendorAdapter.add(vs);
		}
        mVendorAdapter.notifyDataSetChanged();
	}

	/**
	 * The same list object is ignored even if its contents changed. For a non-empty list, the
	 * first vendor becomes the choice; for an empty list, the current vendor id and label stay as
	 * they are.
	 */
	public void vendorsListChanged(List<VendorParser.VendorStruct> vendors) {
		if (mVendors == vendors) {
			return;
		}
		mVendors = vendors;
		setInAdapter(vendors);
		setSelection(0);

		if(vendors != null && !vendors.isEmpty()) {
			mVendorTv.setEnabled(true);
			mVendorId = mVendorAdapter.getItem(0).method;
			mVendorTv.setText(mVendorAdapter.getItem(0).name);
		}
	}

	/**
	 * Created with resource 0 because getView inflates its own row layout, reusing convertView
	 * when one is given.
	 */
	private class VendorAdapter extends ArrayAdapter<VendorParser.VendorStruct> {
		VendorAdapter(Context context) {
			super(context, 0);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v;
			if(convertView == null)
				v = (TextView) getActivity().getLayoutInflater().inflate(R.layout.sa_spinner_drop_down_item_adrm_vendor, parent, false);
			else
				v = (TextView) convertView;
			v.setText(getItem(position).name);
			return v;
		}
	}
}
