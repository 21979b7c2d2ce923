/*
 * Shows one image taken from the open document in a zoomable view and offers to share it.
 * startActivity builds an explicit view intent carrying the image URI and a background color.
 * onCreate loads the bitmap from the current document and inserts a copy into the media store to
 * get a shareable URI. onCreateOptionsMenu wires that URI into a share provider, and onDestroy
 * deletes the copy.
 */
package com.cyvevo.bookviewer;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.util.Utils;
import com.cyvevo.widget.TouchImageView;

public class ImageWebActivity extends LocaleAppCompatActivity {
	
	private String mImageType;
	private Uri mImageUri;
	
	public static void startActivity(Context context, Uri uri, String mimeType, int backgroundColor) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, mimeType);
        // The component is set to this class, so the intent opens this activity rather than any
        // other app's viewer. Launch failures are only printed, and the caller is not told.
        intent.setComponent(new ComponentName(context.getPackageName(), ImageWebActivity.class.getCanonicalName()));
        intent.putExtra("background", backgroundColor);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if (null == uri) {
			finish();
			return;
		}
		ActionBar ab = getSupportActionBar(); 
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");
		setContentView(R.layout.image_web_activity);
		// Drops the first six characters of the URI path. What remains is both the name passed to
		// getSubImage and the source of the extension used for the MIME type. A path shorter than
		// six characters throws here.
		String zip_path = uri.getPath().substring(6);
		String fileName = zip_path;
		mImageType = GlobalUtils.getMimeType(Utils.getFileExtension(fileName));
		Bitmap bm = ReaderContext.getDocument().getSubImage(fileName);
		if (bm != null) {
	        // insertImage returns a URI string, or nothing when the insert fails. mImageUri stays
	        // null in that case or when no bitmap was found, and that hides the share item.
	        String imst = MediaStore.Images.Media.insertImage(getContentResolver(), bm, fileName, "Share zoom from: " + getComponentName().getPackageName());
	        if (!TextUtils.isEmpty(imst))
	        	mImageUri = Uri.parse(imst);
		}
        TouchImageView imag = (TouchImageView)findViewById(R.id.touch_imag);
        imag.setMinZoom(0.5f);
        imag.setMaxZoom(1.5f);
        imag.setImageBitmap(bm);
        // OR-ing in 0xFF000000 forces full opacity. A missing extra gives 0, which becomes opaque
        // black.
        int bg = getIntent().getIntExtra("background",  0) | 0xFF000000;
        ((View)imag.getParent()).setBackgroundColor(bg);
	} 
	
	@Override
	protected void onDestroy() {
		// The copy added to the media store for sharing goes with the screen that added it.
		if (mImageUri != null)
			getContentResolver().delete(mImageUri, null, null);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image_web, menu);
		// No media store copy means nothing to share, so the share item is removed.
		if (null == mImageUri) {
			menu.removeItem(R.id.menu_image_share);
			return true;
		}
		MenuItem item =  menu.findItem(R.id.menu_image_share);
		ShareActionProvider mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(item);
		if (null == mShareActionProvider) {
			mShareActionProvider = new ShareActionProvider(this);
			MenuItemCompat.setActionProvider(item, mShareActionProvider);
	    }
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mImageType);
        intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        mShareActionProvider.setShareIntent(intent);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Both android.R.id.home and the app's own R.id.home go back through the back-press
		// dispatcher. Any other item is passed to the superclass.
		if (itemId != android.R.id.home && itemId != R.id.home)
            return super.onOptionsItemSelected(item);
        getOnBackPressedDispatcher().onBackPressed();
        return true;
	}
}
