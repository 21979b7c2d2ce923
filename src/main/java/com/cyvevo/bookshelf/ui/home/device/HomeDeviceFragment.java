/*
 * Home shelf fragment for a device data location, built on HomeFragment with HomeDeviceAdapter as
 * its adapter. newInstance stores the location in the fragment's arguments as a serialized string.
 * Each thumbnail-size change recomputes the shared width and height fields, refreshes the adapter
 * and resizes the first-launch image.
 */
package com.cyvevo.bookshelf.ui.home.device;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.ui.home.HomeFragment;

public class HomeDeviceFragment extends HomeFragment {
    public static HomeFragment newInstance(DataLocation dsloc) {
        HomeDeviceFragment fragment = new HomeDeviceFragment();
        Bundle arguments = new Bundle();
        // The location is passed as its serialized string under this key in the fragment's
        // arguments.
        arguments.putString("com.cyvevo.bookshelf:dsloc", dsloc.serializeToString());
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this adapter is the one in place once onCreate returns.
        adapter = new HomeDeviceAdapter(this);
    }

    @Override
    public void onThumbnailSizeChanged(Integer thumbnailSize) {
        // A missing size setting is treated as 5.
        thumbnailSize = (thumbnailSize == null ) ? 5 : thumbnailSize;

        THUMBNAIL_WIDTH = calcThumbnailWidth(thumbnailSize);
        // Height is twice the width; e.g. a width of 120 gives a height of 240 and a first-launch
        // image of 480 by 240.
        THUMBNAIL_HEIGHT = 2*THUMBNAIL_WIDTH;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // getView is null before the view exists or after it is destroyed; in that case only the
        // sizes and the adapter are updated.
        View view = getView();
        if (view != null) {
            View image = view.findViewById(R.id.first_launch_image);
            if (image != null) {
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                lp.width = 2*THUMBNAIL_HEIGHT;
                lp.height =  THUMBNAIL_HEIGHT;
                image.setLayoutParams(lp);
            }
        }
    }
}
