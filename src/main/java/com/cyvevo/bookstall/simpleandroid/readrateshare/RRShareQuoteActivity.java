/*
 * Lets the user sign in to a remote quote service in a web view, fetch a book id and a list of
 * social networks, and then send the quote from the launching Intent to the chosen networks.
 * handleFragments() acts as the step machine. Whenever the back stack is empty, it picks the next
 * screen from the token held by RRUtil, mBookId and mHasSocNet, starts any loaders that are needed
 * and shows a progress fragment while they run. Loader results in onLoadFinished() update those
 * fields and post a pop of the progress fragment, which calls handleFragments() again. A 403 from
 * any request signs out and restarts the flow. A sent quote is reported back to the caller through
 * a PendingIntent taken from the Intent.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.dataholder.GeneratorThumbnail;
import com.cyvevo.books.dataholder.GeneratorThumbnailService;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ProgressDialog;
import com.cyvevo.bookstall.simpleandroid.readrateshare.socnet.RRSocNet;
import com.cyvevo.bookstall.simpleandroid.readrateshare.socnet.RRSocNetAdapter;
import com.cyvevo.bookstall.simpleandroid.readrateshare.socnet.RRSocNetParser;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.readrate.RRAuthRequest;
import com.cyvevo.readrate.RRBookIdRequest;
import com.cyvevo.readrate.RRLoader;
import com.cyvevo.readrate.RRQuoteRequest;
import com.cyvevo.readrate.RRResponse;
import com.cyvevo.readrate.RRSocialNetworksRequest;
import com.cyvevo.readrate.RRUtil;
import com.cyvevo.slidingmenu.SupportProgressBarDelegate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves as its own loader callbacks and list click listener, and answers the quote and web
 * fragment callbacks, including the getters for quote, comment, cover bytes and network adapter.
 */
public class RRShareQuoteActivity extends LocaleAppCompatActivity implements AdapterView.OnItemClickListener , LoaderManager.LoaderCallbacks<RRResponse>, BaseDialogFragment.OnBaseDialogCallback, RRQuoteFragment.OnRRQuoteFragmentCallback, RRWebFragment.OnRRWebFragmentCallback {

	/* Global and user preference files are served by the shared holders */
	@Override
	public SharedPreferences getSharedPreferences(String name, int mode){
		if ("settings_global".equals(name)) return GlobalUtils.getAppSharedPreference();
		if ("settings".equals(name)) return GlobalUtils.getUserSharedPreference();
		
		// Any other name is rewritten by GlobalUtils.fixSharedPrefsName() before the platform
		// lookup.
		return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
	}
	
	private static final String TAG = "RRShareQuoteActivity";
	
	//Requests
	private static final int RR_AUTH_REQUEST = 100;
	/**
	 * These ids, with RR_AUTH_REQUEST above, key each request kind, so that onCreateLoader,
	 * onLoadFinished and onLoaderReset can tell them apart and relogin() can destroy all five by
	 * id.
	 */
	private static final int RR_BOOK_ID_REQUEST = 101;
	private static final int RR_SOC_NET_REQUEST = 102;
	private static final int RR_QOUTE_REQUEST = 103;
	private static final int RR_THUMBNAIL_REQUEST = 104;	
	
	//save state
	private boolean mIsRRLoginProcessing;
	/**
	 * The Processing flags mark a loader that has started but not yet reported, so
	 * handleFragments() does not start it twice. They go into the bundle because loaders outlive
	 * recreation while these fields do not.
	 */
	private boolean mIsBookIdRequestProcessing;
	/**
	 * Set once the networks request has finished, even on failure, so a failed load does not hold
	 * back the quote screen.
	 */
	private boolean mHasSocNet;
	private boolean mIsSocNetRequestProcessing;
	/**
	 * Sign-in page URL returned by the auth request. Once it is set, handleFragments() shows that
	 * page instead of requesting the URL again.
	 */
	private String mRRLoginUri;
	/**
	 * A single space here marks a finished lookup that found no id.
	 */
	private String mBookId;	
	/**
	 * While true, loader results other than 403 are ignored. It is set between a 403 and the
	 * posted relogin(), so late results from old requests cannot change state.
	 */
	private boolean mDisableHandleLoaders;
	
	
	/**
	 * Main-thread handler used to defer fragment transactions, dialogs and adapter updates out of
	 * loader callbacks, where fragment transactions cannot be committed directly.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Registered only between onStart and onStop. Each connectivity change either pushes the
	 * no-internet screen or removes it and resumes the flow.
	 */
	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(hasNetwork()) hideNoInternetFragment();
			else showNoInternetFragment();
		}
	};
	/**
	 * Set when the posted show runs for a new quote request. After recreation the dialog is looked
	 * up by its tag instead.
	 */
	private ProgressDialog mSendQuoteProgressDialog;
	private RRSocNetAdapter mSocNetAdapter;
	

	/**
	 * Generator for thumbnail
	 */
	private GeneratorThumbnail mThumbnailGenerator;

	
	/** ActionBar Progress delegate */
	private SupportProgressBarDelegate mSupportProgressBarDelegate;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		// Window features must be requested before any content is set, so this runs first.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		// The adapter and the saved fields are set up before super.onCreate(), which restores
		// fragments, so the state is ready when those fragments come back.
		mSocNetAdapter = new RRSocNetAdapter(this);
		
		if(savedInstanceState != null){						
			mRRLoginUri = savedInstanceState.getString("mRRLoginUri");
			mBookId = savedInstanceState.getString("mBookId");
			mHasSocNet = savedInstanceState.getBoolean("mHasSocNet");
			
			mIsRRLoginProcessing = savedInstanceState.getBoolean("mIsRRLoginProcessing");
			mIsBookIdRequestProcessing = savedInstanceState.getBoolean("mIsBookIdRequestProcessing");
			mIsSocNetRequestProcessing = savedInstanceState.getBoolean("mIsSocNetRequestProcessing");			
			
			mDisableHandleLoaders = savedInstanceState.getBoolean("mDisableHandleLoaders");
			
			mSocNetAdapter.restore(savedInstanceState);						
		}
		
		super.onCreate(savedInstanceState);        

		setContentView(R.layout.sa_readrate);        
		
		// The delegate drives the toolbar progress bar that setSupportProgress and
		// setSupportProgressBarVisibility forward to.
		mSupportProgressBarDelegate = SupportProgressBarDelegate.onCreate(this, R.id.support_progress_bar);
		
		Toolbar mActionBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBar);
		getSupportActionBar().setTitle(R.string.rr_share_app_title);
		mActionBar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
		mActionBar.setNavigationIcon(R.drawable.ic_app_back);
		mActionBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);
		
		// The cover thumbnail loader is started only after this binding connects.
		bindThumbnailGenerator();
		
		// The instance must exist before onResume and onPause call getInstance().
		CookieSyncManager.createInstance(this);
		
		// On a fresh start the first step is chosen here. After recreation, the restored back
		// stack and flags already describe the current step.
		if(savedInstanceState == null){
			if(hasNetwork()) hideNoInternetFragment();
			else showNoInternetFragment();
		}
			
		
	}
	
	@Override
	public void setSupportProgress(int progress) {
		mSupportProgressBarDelegate.setSupportProgress(progress);		
	}
	
	@Override
	public void setSupportProgressBarVisibility(boolean visible) {
		mSupportProgressBarDelegate.setSupportProgressBarVisibility(visible);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Pairs with bindThumbnailGenerator() in onCreate.
		unbindThumbnailGenerator();
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		registerNetworkReceiver();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterNetworkReceiver();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment mContentFragment = fragmentManager.findFragmentById(R.id.content_frame);
		// A content fragment that implements OnBackPressable may consume the back press. The
		// activity handles back itself only when that fragment returns false.
		if(mContentFragment != null && mContentFragment instanceof OnBackPressable){
			if(((OnBackPressable)mContentFragment).onBackPressed(fragmentManager)){
				return;
			}
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Every field of this class that handleFragments() reads is saved here, together with the
		// adapter's own state. The access token is kept by RRUtil instead.
		outState.putString("mRRLoginUri", mRRLoginUri);
		outState.putString("mBookId", mBookId);
		outState.putBoolean("mHasSocNet", mHasSocNet);
		
		outState.putBoolean("mIsRRLoginProcessing", mIsRRLoginProcessing);
		outState.putBoolean("mIsBookIdRequestProcessing", mIsBookIdRequestProcessing);
		outState.putBoolean("mIsSocNetRequestProcessing", mIsSocNetRequestProcessing);
		
		outState.putBoolean("mDisableHandleLoaders", mDisableHandleLoaders);
		
		mSocNetAdapter.save(outState);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		// Both the platform home id and the app's own R.id.home are handled as back.
		if (android.R.id.home == id || R.id.home == id) {
            onBackPressed();
            return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void registerNetworkReceiver(){
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, filter);
	}
	
	private void unregisterNetworkReceiver(){
		unregisterReceiver(mNetworkReceiver);	
	}
	
	/**
	 * Each screen is pushed under its tag as the back stack entry name. isLastFragment() and the
	 * named pops below rely on these names.
	 */
	private void replaceFragment(Fragment fragment, String tag){
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, fragment)
		.addToBackStack(tag)
		.commit();
	}
		
	private boolean hasNetwork(){
		return RRNoInternetFragment.hasNetwork(this);
	}
	
	/**
	 * Returns true only when the top back stack entry carries the given name. A null tag or an
	 * empty stack gives false.
	 */
	private boolean isLastFragment(FragmentManager fragmentManager, String tag){
		
		if(tag == null) return false;
		
		int count = fragmentManager.getBackStackEntryCount();

		if(count > 0){			
			FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(count - 1);
			return tag.equals(backStackEntry.getName());
		}
		
		return false;
	}
	
	private void showNoInternetFragment(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		String tag = "frag.no_internet";		
		// Prevents a second no-internet screen from stacking up on repeated broadcasts.
		if(isLastFragment(fragmentManager, tag)) return;
		
		RRNoInternetFragment noInternetFragment = new RRNoInternetFragment();
		replaceFragment(noInternetFragment, tag);
	}
	
	/**
	 * Acts only when the back stack is empty, so any screen left on top stops it from changing the
	 * step. Without a token, it requests the sign-in URL or shows the sign-in page. With a token
	 * but a missing id or network list, it starts whichever request is not already running and
	 * shows progress. With both, it shows the quote screen.
	 */
	private void handleFragments(FragmentManager fragmentManager){
		
		int count = fragmentManager.getBackStackEntryCount();
		
		if(count == 0){
			
			if(!hasRRLogined()){
				if(!isRRLoginProcessing()){
					if(!hasRRLoginUri()){
						loadRRLoginRequest();
						showProgressFragment();
					}else{
						showRRLoginWebFragment();
					}
				}
			}else if(!hasBookId() || !hasSocialNetworks()){
				
				// Both requests can run at once. The progress fragment is popped only after both
				// have reported.
				if(!hasBookId() && !isBookIdRequestProcessing()){
					loadBookIdRequest();
				}
				
				if(!hasSocialNetworks() && !isSocialNetworksProcessing()){
					loadSocialNetworksRequest();
				}
				
				showProgressFragment();
			}else{			
				showRRQouteFragment();				
			}
		}
		
	}
	
	private void hideNoInternetFragment(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		String tag = "frag.no_internet";		
		// Pops only the top entry, and only if it is the no-internet screen. The flow then
		// resumes, and handleFragments() does nothing if other screens remain.
		if(isLastFragment(fragmentManager, tag))fragmentManager.popBackStackImmediate();
				
		handleFragments(fragmentManager);
		
	}
	
	/**
	 * RR Login Request
	 */
	private boolean hasRRLogined(){
		// Signed in means RRUtil holds a non-empty access token.
		return !TextUtils.isEmpty(RRUtil.getAccessTokenFromAccount());
	}
	
	private boolean isRRLoginProcessing(){
		return mIsRRLoginProcessing;
	}
	
	private void loadRRLoginRequest(){
		// initLoader reuses an existing loader with this id, so after recreation a running request
		// is reconnected rather than started a second time.
		getSupportLoaderManager().initLoader(RR_AUTH_REQUEST, null, this);
		mIsRRLoginProcessing = true;
	}
	
	/**
	 * Progress Fragment
	 */
	private void showProgressFragment(){
		replaceFragment(new RRProgressFragment(), "frag.progress");		
	}
	
	private void hideProgressFragment(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Pops the progress entry and any entries above it, then re-runs the step machine, which
		// finds the stack empty if progress was the only screen.
		fragmentManager.popBackStackImmediate("frag.progress", FragmentManager.POP_BACK_STACK_INCLUSIVE);//hide this fragment
				
		handleFragments(fragmentManager);
	}
	
	private void postHideProgressFragment(){
		// Posted because it is called from onLoadFinished().
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				hideProgressFragment();
				
			}
			
		});
	}
	
	/**
	 * RR Login Fragment
	 */
	
	private boolean hasRRLoginUri(){
		return !TextUtils.isEmpty(mRRLoginUri);
	}
	
	private void showRRLoginWebFragment(){
		// The tag is handed to the web fragment and comes back through onPageStarted(), which is
		// how the service sign-in page is told apart from network sign-in pages.
		replaceFragment(RRLoginWebFragment.newInstance(mRRLoginUri, "frag.rr_login"), "frag.rr_login");
	}
	
	private void hideRRLoginWebFragment(String accessToken){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// An empty token means sign-in produced none. The whole stack is cleared, and back is then
		// handled on the emptied stack.
		if (TextUtils.isEmpty(accessToken)) {
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			onBackPressed();

		} else {
			
			// The token is stored with Long.MAX_VALUE as its expiry, so hasRRLogined() turns true
			// and the next step fetches the book id and networks.
			RRUtil.setAccessTokenToAccount(accessToken, null, Long.MAX_VALUE);			
			
			fragmentManager.popBackStackImmediate("frag.rr_login", FragmentManager.POP_BACK_STACK_INCLUSIVE);// hide this fragment
			
			handleFragments(fragmentManager);
		}
	}
	
	/**
	 * Book ID Request
	 */
	private boolean hasBookId(){
		return !TextUtils.isEmpty(mBookId);		
	}	
	
	private boolean isBookIdRequestProcessing(){
		return mIsBookIdRequestProcessing;
	}
	
	private void loadBookIdRequest(){
		getSupportLoaderManager().initLoader(RR_BOOK_ID_REQUEST, null, this);
		mIsBookIdRequestProcessing = true;
	}
	
	/**
	 * SocialNetworks Request
	 */
	private boolean hasSocialNetworks(){		
		return mHasSocNet;
	}
	
	private boolean isSocialNetworksProcessing(){
		return mIsSocNetRequestProcessing;
	}
	
	private void loadSocialNetworksRequest(){
		// Unlike the other requests, this uses restartLoader, so a fresh networks request is sent
		// even if an old loader with this id exists.
		getSupportLoaderManager().restartLoader(RR_SOC_NET_REQUEST, null, this);
		mIsSocNetRequestProcessing = true;
	}
	
	/**
	 * RRQuote Fragment
	 */
	private void showRRQouteFragment(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		// Returns early if the quote screen is already on top. Otherwise it clears the stack so
		// the quote screen becomes the only entry.
		if(isLastFragment(fragmentManager, "frag.quote")) return;
		
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		replaceFragment(new RRQuoteFragment(), "frag.quote");
	}
	
	private void hideRRQuoteFragment(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Clears every entry, then handles back on the emptied stack.
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);					
		
		onBackPressed();
	}
	
	/**
	 * Log in SocNet Fragment
	 */
	private void showLoginSocNetWebFragment(String url, String tag){		
		replaceFragment(RRWebFragment.newInstance(url, tag), tag);
	}
	
	private void hideLoginSocNetWebFragment(String tag){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		// Reached when a network sign-in page reports success. The network is marked active, so
		// later taps in onItemClick() toggle it directly. If its page is on top, the page is
		// popped and the network is toggled.
		RRSocNet socNet = mSocNetAdapter.getSocNet(tag);
		if(socNet != null) socNet.active = true;
		
		if(isLastFragment(fragmentManager, tag)){
			fragmentManager.popBackStackImmediate();	
			mSocNetAdapter.toogle(tag);
		}
	}
	
	private void postHideRRQuoteFragment(){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				hideRRQuoteFragment();				
			}
		});
	}
	
	private void relogin(){
		
		// The ReadRate account is kept by RRUtil, not among the cloud accounts: signs it out.
		RRUtil.setAccessTokenToAccount(null, null, 0);
		
		// Each request loader is destroyed, so the restarted flow's initLoader calls create new
		// requests instead of returning cached results.
		LoaderManager loaderManager = getSupportLoaderManager();
		loaderManager.destroyLoader(RR_BOOK_ID_REQUEST);
		loaderManager.destroyLoader(RR_THUMBNAIL_REQUEST);
		loaderManager.destroyLoader(RR_AUTH_REQUEST);
		loaderManager.destroyLoader(RR_QOUTE_REQUEST);
		loaderManager.destroyLoader(RR_SOC_NET_REQUEST);
		
		// Popping with no name inclusive empties the whole back stack, which lets
		// handleFragments() start over from the login step.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		// Results are accepted again only after the old loaders are gone.
		mDisableHandleLoaders = false;
		
		if(hasNetwork()) hideNoInternetFragment();
		else showNoInternetFragment();
	}
	
	private void postRelogin(){
		// Set before posting, so any result delivered before relogin() runs is dropped.
		mDisableHandleLoaders = true;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				relogin();				
			}
		});
	}
	
	/**
	 * The adapter is changed from a posted runnable rather than inside the loader callback. Null
	 * is passed when the request failed.
	 */
	private void postSetSocNetAdapter(final ArrayList<RRSocNet> socNets){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mSocNetAdapter.setData(socNets);
			}
		});
	}	
	
	private void postShowSendQuoteProgressDialog(){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Back cannot dismiss this dialog. Only the posted hide, after a result or a reset
				// of the quote loader, removes it.
				mSendQuoteProgressDialog = ProgressDialog.newInstance(987789, R.string.rr_send_progress_msg);				
				mSendQuoteProgressDialog.setCancelable(false);				
				mSendQuoteProgressDialog.show(getSupportFragmentManager(), "mSendQuoteProgressDialog");
			}
		});
	}
	
	private void postHideSendQuoteProgressDialog(){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The same dialog field is reused, so a dismiss must follow a show that has
				// already run. After recreation the dialog is found by its tag.
				ProgressDialog dialog = mSendQuoteProgressDialog != null ? mSendQuoteProgressDialog
						: (ProgressDialog) getSupportFragmentManager().findFragmentByTag("mSendQuoteProgressDialog");
				if(dialog != null) dialog.dismissAllowingStateLoss();
				
			}
		});
	}
	
	@Override
	public Loader<RRResponse> onCreateLoader(int id, Bundle bundle) {
		
		// Builds the request for each id. Loaders are started from handleFragments(),
		// onShareClick() and the thumbnail service connection. An unknown id returns null.
		if(RR_AUTH_REQUEST == id ){
			
			RRAuthRequest rrAuthRequest = new RRAuthRequest();
						
			return new RRLoader(RRShareQuoteActivity.this, rrAuthRequest);
		}else
		if(RR_BOOK_ID_REQUEST == id){
			
			// The book details come from the launching Intent's title, author and isbn extras.
			Intent intent = getIntent();
						
			String title = intent.getStringExtra("title");
			Serializable author = intent.getSerializableExtra("author");
			Serializable isbn = intent.getSerializableExtra("isbn");			
						
			// The reader gives the authors as a String[]; the request takes them joined.
			RRBookIdRequest rrBookIdRequest = new RRBookIdRequest(RRUtil.getAccessTokenFromAccount(),title,
					author instanceof String[] ? TextUtils.join(", ", (String[]) author) : (String) author, (String) isbn);
			
			
			return new RRLoader(RRShareQuoteActivity.this, rrBookIdRequest);
		}else
		if(RR_SOC_NET_REQUEST == id){
			// Asks for colored icons and passes the default display to the request.
			RRSocialNetworksRequest socialNetworksRequest = new RRSocialNetworksRequest(RRUtil.getAccessTokenFromAccount(), getWindowManager().getDefaultDisplay(), RRSocialNetworksRequest.RRIconTheme.COLOR);
			return new RRLoader(RRShareQuoteActivity.this, socialNetworksRequest);
		}else 
		if(RR_QOUTE_REQUEST == id){
			
			// The dialog is shown as the request is created, which happens once per initLoader
			// until that loader is destroyed.
			postShowSendQuoteProgressDialog();
			
			RRQuoteRequest rrQuoteRequest = new RRQuoteRequest(RRUtil.getAccessTokenFromAccount(), mBookId);
			// Paragraph markers in the quote text are turned into newlines before sending.
			rrQuoteRequest.setQuote(RRUtil.replaceChars(getQuote(), RRUtil.REPLACE_PARAGRAPH, "\n"));
			rrQuoteRequest.setComment(getComment());
			
			// Checked network ids are joined with a bar. For example, ids x and y give "x|y", and
			// with none checked an empty string is sent.
			StringBuilder sbSocNets = new StringBuilder();
			for(String socNet: mSocNetAdapter.getCheckedSet()){
				if(sbSocNets.length() > 0) sbSocNets.append("|");
				sbSocNets.append(socNet);
			}
			
			rrQuoteRequest.setSocialNetworks(sbSocNets.toString());
						
			
			return new RRLoader(RRShareQuoteActivity.this, rrQuoteRequest);
			
		}else
		if(RR_THUMBNAIL_REQUEST == id){
			// This loader calls back into mOnThumbnailLoaderCallback, which writes the cover into
			// the Intent.
			return new RRThumbnailLoader(this, mOnThumbnailLoaderCallback);
		}
		
		return null;
	}

	@Override
	public void onLoadFinished(Loader<RRResponse> loader, RRResponse rrResponse) {
		
		int id = loader.getId();
		
		Log.d(TAG, "onLoadFinished - loaderId: " + id + " responseCode: " + (rrResponse != null ? rrResponse.getResponseCode() : null));
				
		//Check responceCode 
		if(rrResponse != null && rrResponse.getResponseCode() == 403){
			postRelogin();			
			return;
		}				
		
		if(mDisableHandleLoaders) return;						
		
		if (RR_AUTH_REQUEST == id) {

			// Only a 200 sets the URL. The running flag is cleared either way, so the posted
			// handleFragments() can act on the result.
			if(rrResponse.getResponseCode() == 200) mRRLoginUri = rrResponse.getParam("url");			
			mIsRRLoginProcessing = false;
			postHideProgressFragment();
		}else if(RR_BOOK_ID_REQUEST == id || RR_SOC_NET_REQUEST == id){	
			
			if(RR_BOOK_ID_REQUEST == id){
				
				if(rrResponse.getResponseCode() == 200){
					mBookId = RRBookIdRequest.getBookId(rrResponse.getResponseBody());
				}
				
				// A missing id becomes a single space, which makes hasBookId() true so the flow
				// moves on to the quote screen. onShareClick() then trims it to empty and refuses
				// to send. For example, a non-200 reply on a fresh start leaves mBookId null,
				// which becomes " ".
				if(TextUtils.isEmpty(mBookId)) mBookId = " ";
				mIsBookIdRequestProcessing = false;		
			}else
			if(RR_SOC_NET_REQUEST == id){
				if(rrResponse.getResponseCode() == 200){
					String responseBody = rrResponse.getResponseBody();
					ArrayList<RRSocNet> socNets = RRSocNetParser.parse(responseBody);
					postSetSocNetAdapter(socNets);
				}else{
					postSetSocNetAdapter(null);
				}
				// Marked done even on failure, when the adapter gets null, so the quote screen
				// still opens.
				mHasSocNet = true;
				mIsSocNetRequestProcessing = false;
			}
			
			// The progress screen is popped only when the second of the two requests finishes. For
			// example, if the book id arrives first, the networks flag is still set and nothing is
			// popped yet.
			if(!isBookIdRequestProcessing() && !isSocialNetworksProcessing()){
				
				postHideProgressFragment();
			}
		}else if(RR_QOUTE_REQUEST == id){
			
			postHideSendQuoteProgressDialog();
			
			if(rrResponse.getResponseCode() == 200){
				Toast.makeText(this, R.string.rr_send_quote_success, Toast.LENGTH_LONG).show();
				
				// The result goes back to the caller before the screen closes.
				sendSuccessResult();
								
				postHideRRQuoteFragment();				
			}else{
				Toast.makeText(this, R.string.rr_send_quote_fail, Toast.LENGTH_LONG).show();
				
				// The finished loader is dropped so that the next share tap sends a new request.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						getSupportLoaderManager().destroyLoader(RR_QOUTE_REQUEST);
					}
				});
			}
		}
		
	}

	@Override
	public void onLoaderReset(Loader<RRResponse> loader) {
		
		// Clears the matching running flag when a loader is reset, so handleFragments() can start
		// that request again. For the quote request, only the dialog is hidden.
		switch(loader.getId()){
		case RR_AUTH_REQUEST:
			mIsRRLoginProcessing = false;
			break;
		case RR_BOOK_ID_REQUEST:
			mIsBookIdRequestProcessing = false;
			break;
		case RR_SOC_NET_REQUEST:
			mIsSocNetRequestProcessing = false;
			break;
		case RR_QOUTE_REQUEST:			
			postHideSendQuoteProgressDialog();
			
			break;
		}
		
	}

	@Override
	public void onPageStarted(WebView view, String url, String tag) {
		
		setSupportProgressBarVisibility(true);
		
		Uri uri = Uri.parse(url);
		
		// A page whose URL carries api_login_status=ok ends a sign-in. The tag tells the service
		// sign-in page apart from a network sign-in page.
		if ("ok".equalsIgnoreCase(uri.getQueryParameter("api_login_status"))) {

			if("frag.rr_login".equals(tag)){
				
				// The token counts only from the host of the sign-in page the app opened.
				if (!Uri.parse(mRRLoginUri).getHost().equals(uri.getHost())) return;
				// The access token is read from the same URL. An empty one ends the flow in
				// hideRRLoginWebFragment().
				String accessToken = uri.getQueryParameter("access_token");							
				
				hideRRLoginWebFragment(accessToken);
				
			}else{				
				hideLoginSocNetWebFragment(tag);				
			}

		}		
	}

	@Override
	public void onPageFinished(WebView view, String url, String tag) {
		
		setSupportProgressBarVisibility(false);
	}

	@Override
	public void onProgressChanged(WebView view, int progress, String url) {
		
		// WebView reports progress as 0 to 100, and multiplying by 100 maps it onto the window
		// progress range of 0 to 10000. For example, 42 becomes 4200.
		setSupportProgress(100 * progress);
	}

	@Override
	public void onShareClick() {
		// The trim check rejects the single-space marker that is set when no book id was found.
		if(hasRRLogined() && hasBookId() && !TextUtils.isEmpty(mBookId.trim())){
			
			// Calling initLoader on a finished quote loader would only deliver its old result
			// again. After a failure, that loader is destroyed, so the next tap builds a new
			// request.
			getSupportLoaderManager().initLoader(RR_QOUTE_REQUEST, null, this);
			
		}else{
			Toast.makeText(this, R.string.rr_server_error, Toast.LENGTH_LONG).show();
		}		
	}	


	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle data) {
	}

	@Override
	public byte[] getBitmap() {
		// The cover bytes come from the caller or from the thumbnail callback, which stores an
		// empty array when generation yields nothing.
		return getIntent().getByteArrayExtra("extra.cover");
	}
	
	@Override
	public String getComment() {
		return getIntent().getStringExtra("comment");
	}
	
	@Override
	public void putComment(String comment) {
		// The comment is kept in the activity's own Intent extras, so getComment() and
		// createResultIntent() see the edited text.
		getIntent().putExtra("comment", comment);		
	}
	
	@Override
	public String getQuote() {	
		return getIntent().getStringExtra("text");
	}
	
	@Override
	public BaseAdapter getSocNetAdapter() {
		return mSocNetAdapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {		
		
		RRSocNet socNet = (RRSocNet)mSocNetAdapter.getItem(position);		
		
		// An active network only toggles its selection. An inactive one needs its sign-in page
		// first, and one without a URL cannot be chosen.
		if(socNet.active){		
			
			mSocNetAdapter.toogle(socNet.id);
			
		}else{
			if(!TextUtils.isEmpty(socNet.url)) {
				showLoginSocNetWebFragment(socNet.url, socNet.id);
				
			}else{
				Toast.makeText(this, R.string.rr_cannot_selected, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public AdapterView.OnItemClickListener getSocNetOnItemClickListener() {
		return this;
	}
	
	private void bindThumbnailGenerator(){
		Intent intent = new Intent(this, GeneratorThumbnailService.class);
		intent.setAction("com.cyvevo.reader.thumbgen.action.BIND_THUMBNAIL_GENERATOR");
		bindService(intent, mThumbnailGeneratorConnection, BIND_AUTO_CREATE);		
	}
	
	private void unbindThumbnailGenerator(){
		unbindService(mThumbnailGeneratorConnection);
		mThumbnailGenerator = null;
	}
	
	private ServiceConnection mThumbnailGeneratorConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mThumbnailGenerator = null;			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cover loader starts only once the service is bound and only when the caller gave
			// no cover. initLoader does nothing new if a loader with that id already exists.
			mThumbnailGenerator = GeneratorThumbnail.Stub.asInterface(service);
			
			if(getIntent().getByteArrayExtra("extra.cover") == null)
			getSupportLoaderManager().initLoader(RR_THUMBNAIL_REQUEST, null, RRShareQuoteActivity.this);
		}
	};

	private RRThumbnailLoader.OnThumbnailLoaderCallback mOnThumbnailLoaderCallback = new RRThumbnailLoader.OnThumbnailLoaderCallback() {
		
		@Override
		public void onThumbnailLoadInBackground() {
			
			// Asks the service for a 300 by 400 cover from the extra.filepath file, and skips the
			// call when a cover is already set. Failures, including a RemoteException or a
			// generator that is no longer bound, are logged and leave the extra unset.
			String filepath = getIntent().getStringExtra("extra.filepath");
			
			if(filepath != null
				&& getIntent().getByteArrayExtra("extra.cover") == null)
			try{
				byte[] coverImage = mThumbnailGenerator.generate(0, filepath, 300, 400);								
				//Nullable
				if(coverImage == null) coverImage = new byte[0];
				getIntent().putExtra("extra.cover", coverImage);
				
			}catch(RemoteException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	};
	
	private void sendSuccessResult(){
		
		// The caller may pass a PendingIntent under bookmark.pi. Without one, nothing is reported.
		PendingIntent pi = getIntent().getParcelableExtra("bookmark.pi");
		
		if(pi == null) return;
		
		try {
			// Sent with RESULT_OK and the intent built below. A cancelled PendingIntent is only
			// logged.
			pi.send(getApplicationContext(), Activity.RESULT_OK, createResultIntent());
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}		
	}
	
	private Intent createResultIntent(){
		Intent mIntent = new Intent();
		// The selection fields are passed back as the strings received, together with the current
		// comment and quote.
		mIntent.putExtra("bookmark.anchor", getIntent().getStringExtra("bookmark.anchor"));
		mIntent.putExtra("bookmark.sel_start", getIntent().getStringExtra("bookmark.sel_start"));
		mIntent.putExtra("bookmark.sel_end", getIntent().getStringExtra("bookmark.sel_end"));		
		
		mIntent.putExtra("comment", getComment());
		mIntent.putExtra("text", getQuote());
		
		return mIntent;
	}
	
}
