/*
 * Shows the sign-in form for Adobe DRM activation, with login and password fields, a vendor picker
 * and links to create an account or recover a password. The vendor list comes from the host
 * AdobeDrmSettingsActivity when the view is built, and again later through vendorsListChanged;
 * setInAdapter loads it into VendorAdapter, which backs a ListView inside a PopupWindow. Picking a
 * row stores the vendor's method in mVendorId and shows its name. Text edits, button clicks and
 * the chosen vendor are all passed back to the host activity, which must be an
 * AdobeDrmSettingsActivity for the casts to succeed.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.R;
import com.cyvevo.util.Utils;

import java.util.List;

public class AdobeDrmActivateFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private EditText mLoginEdit;
    private EditText mPasswordEdit;
    private Button mOkBtn;

    /**
     * Sign-in method of the chosen vendor; it stays null until a row is picked or
     * vendorsListChanged selects the first entry, and that null is what the activate click sends.
     */
    private String mVendorId;

    private TextView mVendorTv;
    private ListView mVendorsListView;
    private VendorAdapter mVendorAdapter;
    private List mVendors;
    private PopupWindow mPopupWindow;


    public static AdobeDrmActivateFragment newInstance() {
        return new AdobeDrmActivateFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root layout params from the XML are not applied against
        // the container.
        View v = inflater.inflate(R.layout.adrm_settings_activate_fragment, null);

        TextView adrmCreateBtn = v.findViewById(R.id.adrm_create_btn);
        adrmCreateBtn.setOnClickListener(this);
        beautifyAdrmCreateView(adrmCreateBtn);
        mOkBtn = v.findViewById(R.id.adrm_activate_btn);
        mOkBtn.setOnClickListener(this);

        mLoginEdit = v.findViewById(R.id.adrm_login);
        mPasswordEdit = v.findViewById(R.id.adrm_password);
        mLoginEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        mLoginEdit.setSelection(mLoginEdit.getText().length());

        mVendorTv = v.findViewById(R.id.adrm_vendor_spinner_tv);
        // The adapter is kept across view recreation, and setInAdapter below refills it with the
        // current vendors.
        if (mVendorAdapter == null) {
            mVendorAdapter = new VendorAdapter(getActivity());
        }
        mVendors = ((AdobeDrmSettingsActivity) getActivity()).getVendors();
        // Reset on each view creation, so a vendor picked before the view was rebuilt is not sent.
        mVendorId = null;
        setInAdapter(mVendors);

        // The popup's content is a plain ListView built in code; single choice mode highlights one
        // vendor row at a time.
        mVendorsListView = new ListView(getActivity());
        mVendorsListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVendorsListView.setAdapter(mVendorAdapter);
        mVendorsListView.setDivider(new ColorDrawable(Color.BLACK));
        mVendorsListView.setDividerHeight((int) Utils.convertDpToPixel(1f));
        mVendorsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mPopupWindow = new PopupWindow(getActivity());
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mVendorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position maps straight to the adapter item, so the stored id is that
                // vendor's method string and the label shows its name.
                mVendorId = ((VendorParser.VendorStruct) mVendorAdapter.getItem(arg2)).method;
                mVendorTv.setText(((VendorParser.VendorStruct) mVendorAdapter.getItem(arg2)).name);
                mPopupWindow.dismiss();
            }
        });

        mVendorTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup fills the space from the bottom edge of the vendor label down to the
                // bottom of the screen; for a 1920 px screen with the label at y 600 and 100 px
                // tall, height is 1920 - 700 = 1220.
                int height = Resources.getSystem().getDisplayMetrics().heightPixels - (location[1] + view.getHeight());
                mPopupWindow.setHeight(height);
                mPopupWindow.setWidth(view.getWidth());
                // Anchoring with Gravity.BOTTOM puts the popup against the bottom of the window,
                // so with the height above it starts just under the label.
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });

        // With no vendors the adapter holds only the placeholder entry, so the picker stays
        // disabled until vendorsListChanged supplies a non-empty list.
        mVendorTv.setEnabled(mVendors != null && !mVendors.isEmpty()); // Initially
        mPopupWindow.setContentView(mVendorsListView);

        TextView forgotPwdTv = v.findViewById(R.id.adrm_forgot_password_tv);
        // The link target is a custom-scheme URI placed into an HTML string resource;
        // LinkMovementMethod below makes the resulting link tappable.
        forgotPwdTv.setText(Html.fromHtml(getString(R.string.adrm_activation_forgot_password, Uri.parse("com.cyvevo.reader.adobedrm://forgot_password"),
                getString(R.string.adrm_activation_forgot_password_title))));
        forgotPwdTv.setMovementMethod(LinkMovementMethod.getInstance());

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mLoginEdit.getWindowToken(), 0);

        // With no real vendors, the list selection is cleared instead of highlighting the
        // placeholder row.
        if (mVendors == null || mVendors.isEmpty()) {
            setSelection(AdapterView.INVALID_POSITION);
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.adrm_activation_title);
        return v;
    }

    /**
     * Builds "question create" as one spannable and colours only the create part with the theme's
     * primary colour; for a question of 10 chars and a 6-char create word the span covers indexes
     * 11 to 17, skipping the joining space.
     */
    private void beautifyAdrmCreateView(TextView view) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String firstPart = getString(R.string.adrm_activation_question);
        String secondPart = getString(R.string.adrm_activation_create);
        ssb.append(firstPart).append(" ").append(secondPart);
        view.setText(view.getText() + " " + getContext().getResources().getString(R.string.adrm_activation_create));

        ssb.setSpan(new ForegroundColorSpan(Utils.themeAttributeToColor(R.attr.colorPrimary, requireActivity())),
                firstPart.length() + 1, firstPart.length() + secondPart.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This spannable replaces the plain text set a few lines earlier, so only the coloured
        // version is shown.
        view.setText(ssb);
    }

    private void setSelection(int pos) {
        // On an empty adapter any position is replaced with INVALID_POSITION, so the list is never
        // asked to select a row that does not exist.
        mVendorsListView.setSelection(!mVendorAdapter.isEmpty() ? pos : AdapterView.INVALID_POSITION);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Login, password and vendor method are sent as they are; the vendor may be null when no
        // vendor was chosen.
        if (R.id.adrm_activate_btn == id) {
            ((AdobeDrmSettingsActivity) getActivity()).onAdobeDrmActivateClicked(mLoginEdit.getText().toString(), mPasswordEdit.getText().toString(), mVendorId);
            return;
        }
        if (R.id.adrm_create_btn == id) {
            ((AdobeDrmSettingsActivity) getActivity()).onAdobeDrmCreateClicked();
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Called for edits in either field, since both register this fragment as their watcher.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String login = mLoginEdit.getText().toString();
        String pass = mPasswordEdit.getText().toString();

        // Activation is allowed only when both login and password are non-empty.
        mOkBtn.setEnabled(!TextUtils.isEmpty(login) && !TextUtils.isEmpty(pass));

        ((AdobeDrmSettingsActivity) getActivity()).onAdobeDrmSaveLogin(login);
    }

    /**
     * Refills the adapter from a raw vendor list, adding a single placeholder entry when the list
     * is null or empty; it returns early when there is no adapter and no activity to build one
     * from.
     */
    private void setInAdapter(List vendors) {
        if (mVendorAdapter == null) {
            if (getActivity() == null)
                return;
            mVendorAdapter = new VendorAdapter(getActivity());
        }
        // Change notifications are turned off during clear and add so the list redraws once, at
        // notifyDataSetChanged.
        mVendorAdapter.setNotifyOnChange(false);
        mVendorAdapter.clear();
        if (vendors == null || vendors.isEmpty()) {
            // The placeholder has no method set, so choosing it leaves mVendorId null.
            VendorParser.VendorStruct fake = new VendorParser.VendorStruct();
            fake.name = getString(R.string.adrm_adobe_id);
            fake.nodeId = null;
            mVendorAdapter.add(fake);
        }
        else {
            for (Object vendor : vendors) {
                mVendorAdapter.add((VendorParser.VendorStruct) vendor);
            }
        }
        mVendorAdapter.notifyDataSetChanged();
    }


    /**
     * Refills the picker only when a different list object arrives; on a non-empty list the first
     * vendor becomes the current choice and the picker is enabled, while an empty or null list
     * leaves the current label, id and enabled state as they were.
     */
    public void vendorsListChanged(List vendors) {
        if (mVendors != vendors) {
            mVendors = vendors;
            setInAdapter(vendors);
            setSelection(0);
            if (vendors != null && !vendors.isEmpty()) {
                mVendorTv.setEnabled(true);
                mVendorId = ((VendorParser.VendorStruct) mVendorAdapter.getItem(0)).method;
                mVendorTv.setText(((VendorParser.VendorStruct) mVendorAdapter.getItem(0)).name);
            }
        }
    }

    /**
     * Built with resource id 0, so each row comes from getView below, which inflates a TextView
     * row or reuses a recycled one and sets the vendor name.
     */
    private class VendorAdapter extends ArrayAdapter {
        VendorAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;

            if (convertView == null) {
                view = (TextView) getActivity().getLayoutInflater().inflate(R.layout.sa_spinner_drop_down_item_adrm_vendor, parent, false);
            } else {
                view = (TextView) convertView;
            }
            view.setText(((VendorParser.VendorStruct) getItem(position)).name);
            return view;
        }
    }

}
