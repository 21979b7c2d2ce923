/*
 * Shows a no-connection screen whose one button opens the system Wi-Fi network picker through an
 * implicit intent action.
 */
package com.cyvevo.bookshelf.ui.readrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.R;

public class NoInternetFragment extends Fragment {
    private View.OnClickListener mOnClickListener = v -> {
      if (R.id.btn_wifi_settings == v.getId()) {
        startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
      }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_* attributes are not applied
        // against the container.
        View convertView =inflater.inflate(R.layout.sa_no_internet, null);
        convertView.findViewById(R.id.btn_wifi_settings).setOnClickListener(mOnClickListener);
        return convertView;

    }

}
