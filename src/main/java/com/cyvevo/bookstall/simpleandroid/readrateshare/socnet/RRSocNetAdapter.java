/*
 * Backs a list of social-network icons that the user checks and unchecks by network id. Parsed
 * RRSocNet entries come in through setData, and toogle flips an id in the checked set. getView
 * draws each row in one of two ways. Networks known to RRSocNetIconType get a bundled icon and a
 * colour background. Any other network gets its image from a URL, chosen by its checked state.
 * save and restore carry both the entries and the checked ids through a Bundle.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare.socnet;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvevo.bookstall.R;

import java.util.ArrayList;
import java.util.HashSet;

public class RRSocNetAdapter extends BaseAdapter {

    /**
     * The keys are prefixed with the class name so they do not collide with other entries in the
     * same Bundle.
     */
    private static final String KEY_DATA = RRSocNetAdapter.class.getCanonicalName() + ".data";
    private static final String KEY_CHECKED_SET = RRSocNetAdapter.class.getCanonicalName() + ".checked_set";
    /**
     * Used only for networks without a bundled icon. The generic list icon is shown while loading
     * and when the URL is empty, and loaded images are cached in memory and on disc.
     */
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS =
            new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.sa_ic_list_type_light)
            .showImageForEmptyUri(R.drawable.sa_ic_list_type_light)
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .decodingOptions(new BitmapFactory.Options())
            .build();

    private ArrayList<RRSocNet> mData = new ArrayList<RRSocNet>();
    /**
     * Holds ids rather than positions, so a check stays with its network when the list changes.
     */
    private HashSet<String> mCheckedSet =  new HashSet<String>();
    private LayoutInflater mInflater;


    public RRSocNetAdapter(Activity activity) {
        mInflater = activity.getLayoutInflater();
    }

    public void save(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putSerializable(KEY_DATA, mData);
        // HashSet cannot go into a Bundle directly, so it is copied into an ArrayList of strings.
        outState.putStringArrayList(KEY_CHECKED_SET, new ArrayList<String>(mCheckedSet));
    }

    /**
     * Both collections are cleared first, so a null bundle leaves the adapter empty rather than
     * keeping old rows.
     */
    public void restore(Bundle savedInstanceState) {
        mData.clear();
        mCheckedSet.clear();
        if (savedInstanceState == null) {
            return;
        }
        mData.addAll((ArrayList<RRSocNet>) savedInstanceState.getSerializable(KEY_DATA));
        mCheckedSet.addAll(savedInstanceState.getStringArrayList(KEY_CHECKED_SET));
    }

    /**
     * On non-empty data the checked ids are kept, even ids no longer in the list. Null or empty
     * data also clears the checked set.
     */
    public void setData(ArrayList<RRSocNet> data) {
        mData.clear();
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            mCheckedSet.clear();
            notifyDataSetChanged();
        }
    }

    public void toogle(String id) {
        // remove returns false when the id was absent, and it is then added. One call therefore
        // flips membership, for example absent to present, or present to absent.
        if(!mCheckedSet.remove(id)) {
            mCheckedSet.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, not a copy. Changes made through it alter getView output but do not
     * call notifyDataSetChanged.
     */
    public HashSet<String> getCheckedSet() {
        return mCheckedSet;
    }

    /**
     * Linear search that returns the first entry with an equal id, or null when none matches.
     */
    public RRSocNet getSocNet(String id) {
        for (RRSocNet socNet : mData) {
            if (socNet.id.equals(id)) {
                return socNet;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the ViewHolder pattern: views are inflated once, then reused through the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sa_img_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.background = convertView;
            // The layout's own background is captured at inflation. A recycled row that last
            // showed a known network had its background replaced, and it needs this drawable back
            // for a URL-loaded network.
            holder.defaultBackground = convertView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RRSocNet data = mData.get(position);
        boolean isChecked = mCheckedSet.contains(data.id);
        RRSocNetIconType iconType = RRSocNetIconType.typeOf(data.id);
        if (iconType != null) {
            holder.icon.setImageResource(iconType.iconRes);
            // Checked rows take the network's active colour and unchecked rows its passive one.
            holder.background.setBackgroundResource(isChecked ?  iconType.activeBgRes : iconType.passiveBgRes);
        } else {
            holder.background.setBackgroundDrawable(holder.defaultBackground);
            // Example: a checked unknown network loads active_url, and after toogle it loads
            // inactive_url.
            String url = (isChecked) ? data.active_url : data.inactive_url;
            ImageLoader.getInstance().displayImage(url, holder.icon, DISPLAY_IMAGE_OPTIONS);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        View background;
        Drawable defaultBackground;
    }
}
