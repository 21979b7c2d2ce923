/*
 * Lets the user buy one file of a book, either from the account balance or by first topping up the
 * balance from a stored card. The static showDialog and newInstance methods put the item, the file
 * and the optional card, top-up amount, currencies and current balance into the fragment
 * arguments, and onCreate reads them back and picks the dialog type. If no balance is known,
 * onCreateView starts UpdateBalanceInfoTask and shows a progress bar until setUIByDialogType can
 * lay out the buy or continue section. Both tasks are kept in static fields so they outlive a
 * recreated fragment, and the lifecycle methods attach and detach the current instance through
 * setDialog.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.Card;
import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.models.PayOnlineCardInfo;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.services.BooksLoadService;
import com.cyvevo.bookland.util.CardUtils;
import com.cyvevo.bookland.util.FragmentUtils;
import com.cyvevo.bookland.util.ImageLoaderContainer;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

public class PurchaseDialog extends BaseTopUpbalanceDialog implements TopUpCompletionListener {
    /**
     * fragment tag and bundle keys
     */
    private static final String DIALOG_TAG = "PurchaseDialog.tag";
    private static final String ITEM_KEY = "PurchaseDialog.itemKey";
    private static final String FILE_KEY = "PurchaseDialog.fileKey";
    private static final String CARD_KEY = "PurchaseDialog.cardKey";
    private static final String CARD_ID_KEY = "PurchaseDialog.cardIdKey";
    private static final String ACCOUNT_BALANCE_KEY = "PurchaseDialog.accountBalanceKey";
    private static final String TOP_UP_AMOUNT_KEY = "PurchaseDialog.topUpAmountKey";
    private static final String CURRENCIES_KEY = "PurchaseDialog.currenciesKey";
    private static final String WAITING_RESULT_KEY = "PurchaseDialog.waitingResultKey";
    private static final String CONFIRM_AGREEMENT = "PurchaseDialog.AgreementConfirmedKey";
    /**
     * private static AsyncTasks holders
     */
    private static UpdateBalanceInfoTask updateBalancetask;
    /**
     * Static so that a purchase started by one fragment instance can be picked up by its recreated
     * instance in onStart.
     */
    private static PurchaseTask purchasetask;
    /**
     * private UI references properties
     */
    private LinearLayout mainDialogContainerV;
    private ProgressBar progressBP;
    private View contentLL;
    private View buyLL;
    private View continueLL;
    private View insuffBalanceLL;
    private TextView chargeBalanceTV;
    private TextView accountBalanceTV;
    private CheckBox agreementConfirmBtnCxb;
    private Button buyBtn;
    private View chargeCardLL;
    private TextView cardNumberVTv;
    private ImageView cardVIv;
    private TextView chargeCardVTv;
    private View chargeBalanceLL;
    private View errorLL;
    /**
     * private instance fields
     */
    private ItemShort item;
    private FileModel file;
    /**
     * Null until known; it comes from the arguments in the card variants, from saved state, or
     * from UpdateBalanceInfoTask, and setUIByDialogType and isEnoughMoneyToByItem both need it
     * set.
     */
    private Money accountBalance;
    /**
     * PURCHASE when the arguments carry no balance, and EXISTS_CARD_PURCHASE when a card or
     * PayOnline card was passed; this class does not assign NEW_CARD_PURCHASE.
     */
    private DialogType dialogType;

    private PayOnlineCardInfo poCardInfo;
    private CurrenciesResponse poCurrencies;
    /**
     * The amount charged to the card before buying; it is set only in the card variants.
     */
    private Money topUpAmount;
    private Card card;
    private boolean isAgreementConfirmed;
    /**
     * True while UpdateBalanceInfoTask runs, so a recreated view reattaches to the running task
     * instead of starting another one.
     */
    private boolean waitingUpdateResult;
	/**
	 * True from PurchaseTask.onPreExecute until its onPostExecute; onStart uses it to reattach to
	 * the task or, if the task is gone, to close the dialog.
	 */
	private boolean waitingPurchaseResult;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch(vId){
			case R.id.ll_card_lay:
			case R.id.btn_continue_purchase:
				// Hands the item and the chosen file to the card picker, and this dialog is then
				// closed.
				CardsDialog.showDialogForPurchase(getActivity(),item,file);
				// Allowing state loss keeps the dismissal from throwing if the activity state has
				// already been saved.
				dismissAllowingStateLoss();
				break;
			case R.id.btn_buy:
				// With enough balance the item is bought at once, and the task goes into the
				// static field so it survives recreation.
				if(isEnoughMoneyToByItem()){
					purchasetask = new PurchaseTask(PurchaseDialog.this);
					purchasetask.execute(item);
			    }else{
			    	// Without enough balance, the stored card or the PayOnline card id is topped
			    	// up first and onTopUpComplete then starts the purchase; with neither card the
			    	// click does nothing.
			    	if(card !=null || poCardInfo!=null){
						if (card != null) {
							topUpBalance(topUpAmount, card, poCurrencies);
						} else {
							topUpBalance(topUpAmount, poCardInfo.getId(), poCurrencies);
						}
					}
			    
			    }
				break;
			}
		}
	};
	
	/**
	 * Shows the dialog for paying with a PayOnline card; the current cached balance is added to
	 * the arguments as well.
	 */
	public static void showDialog(FragmentActivity activity, CurrenciesResponse currencies, Money topUpAmount,
			PayOnlineCardInfo poCardInfo, ItemShort item, FileModel file) {
		PurchaseDialog dialog = newInstance(item, file,	currencies, topUpAmount, poCardInfo, null);
		FragmentUtils.showDialogSafely(activity, dialog, DIALOG_TAG);
	}
	
	public static void showDialog(FragmentActivity activity, CurrenciesResponse currencies, Money topUpAmount,
			Card card, ItemShort item, FileModel file) {
		PurchaseDialog dialog = newInstance(item, file,	currencies, topUpAmount, null, card);
		FragmentUtils.showDialogSafely(activity, dialog, DIALOG_TAG);
	}
	
	/**
	 * Shows the plain balance purchase; the balance is then fetched by UpdateBalanceInfoTask.
	 */
	public static void showDialog(FragmentActivity activity, ItemShort item, FileModel file) {
		PurchaseDialog dialog = newInstance(item,file);
		FragmentUtils.showDialogSafely(activity, dialog, DIALOG_TAG);
	}
	
	
	public static PurchaseDialog newInstance(ItemShort item, FileModel file){
		PurchaseDialog frag = getDialogWithItemParams(item, file);
		return frag;
	}
	
	public static PurchaseDialog newInstance(ItemShort item, FileModel file, CurrenciesResponse currencies, Money topUpAmount, PayOnlineCardInfo poCardInfo, Card card) {
		// Exactly one kind of card must be given: both null or both set throws
		// IllegalArgumentException.
		if(poCardInfo==null && card==null || poCardInfo!=null && card!=null) throw new IllegalArgumentException("Card xor payonline card info should not be null");
		PurchaseDialog frag = getDialogWithItemParams(item,file);
		Bundle args = frag.getArguments();
		if (card != null) {
			args.putParcelable(CARD_KEY, card);
		} else if (poCardInfo != null) {
			args.putParcelable(CARD_ID_KEY, poCardInfo);
		}
		// A snapshot of the cached balance. Its presence in the arguments makes onCreate pick a
		// card dialog type and lets onCreateView skip the balance update.
		args.putParcelable(ACCOUNT_BALANCE_KEY, ModelsFactory.getAccountModel().getAccountInfo().getBalance());
		args.putParcelable(TOP_UP_AMOUNT_KEY,topUpAmount);
		args.putParcelable(CURRENCIES_KEY,currencies);
		return frag;
	}
	
	/**
	 * Creates the fragment with only the item and file arguments; every variant builds on this
	 * bundle.
	 */
	private static PurchaseDialog getDialogWithItemParams(ItemShort item,
			FileModel file) {
		PurchaseDialog frag = new PurchaseDialog();
		Bundle args = new Bundle();
		args.putParcelable(ITEM_KEY,item);
		args.putParcelable(FILE_KEY,file);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.OST_Theme_Dialog_NoActionBar_NoBackground);
		Bundle args = getArguments();
		item = args.getParcelable(ITEM_KEY);
		file = args.getParcelable(FILE_KEY);
		// The balance key marks a card variant; CARD_ID_KEY (PayOnline) is checked before
		// CARD_KEY, and both give EXISTS_CARD_PURCHASE.
		if (args.containsKey(ACCOUNT_BALANCE_KEY)) {
			accountBalance = args.getParcelable(ACCOUNT_BALANCE_KEY);
			topUpAmount = args.getParcelable(TOP_UP_AMOUNT_KEY);
			poCurrencies = args.getParcelable(CURRENCIES_KEY);
			if (args.containsKey(CARD_ID_KEY)) {
				dialogType = DialogType.EXISTS_CARD_PURCHASE;
				poCardInfo = args.getParcelable(CARD_ID_KEY);
			} else if (args.containsKey(CARD_KEY)) {
				dialogType = DialogType.EXISTS_CARD_PURCHASE;
				card = args.getParcelable(CARD_KEY);
			}
		} else {
			dialogType = DialogType.PURCHASE;
		}  
		// Restores the flags after recreation; the balance is taken from saved state only when the
		// arguments do not already carry it.
		if (savedInstanceState != null) {
			waitingUpdateResult = savedInstanceState.getBoolean(WAITING_RESULT_KEY);
			waitingPurchaseResult = savedInstanceState.getBoolean(WAITING_RESULT_KEY);
			if(accountBalance==null && savedInstanceState.containsKey(ACCOUNT_BALANCE_KEY))
				accountBalance = savedInstanceState.getParcelable(ACCOUNT_BALANCE_KEY);
			isAgreementConfirmed = savedInstanceState.getBoolean(CONFIRM_AGREEMENT, false);
		}
			
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Drops the window title bar, since the layout has its own title view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		OSTLogger.e("onCreateView() for " + this);
		
		View root = inflater.inflate(R.layout.dialogfragment_purchase_book, container, false);
		
		mainDialogContainerV = (LinearLayout)root.findViewById(R.id.ll_purch_dialog_main_container);
		progressBP = (ProgressBar)root.findViewById(R.id.bp_progress_indicator);
		errorLL = root.findViewById(R.id.v_error_description);
		errorLL.setVisibility(View.GONE);
		contentLL = root.findViewById(R.id.ll_content);
		
		// buy part
		buyLL = root.findViewById(R.id.ll_purchase_buy_layout);
		continueLL = root.findViewById(R.id.ll_purchase_continue_layout);
		chargeBalanceLL = root.findViewById(R.id.ll_charge_balance_contatiner);
		chargeCardLL = root.findViewById(R.id.ll_charge_card_container);
		insuffBalanceLL = root.findViewById(R.id.ll_insufficient_container);

		chargeBalanceTV = (TextView)root.findViewById(R.id.tv_charge_balance);
		accountBalanceTV = (TextView)root.findViewById(R.id.tv_account_balance);
		cardNumberVTv = (TextView)root.findViewById(R.id.tv_card_number);
		chargeCardVTv = (TextView)root.findViewById(R.id.tv_charge_card);
		cardVIv = (ImageView)root.findViewById(R.id.iv_card_icon);
		
		buyBtn = (Button)root.findViewById(R.id.btn_buy);
		agreementConfirmBtnCxb = ((CheckBox)root.findViewById(R.id.dialog_purchase_confirm_agreement_checkbox));
		
		// The buy button is enabled only while the agreement box is checked, and the checked state
		// is kept in isAgreementConfirmed so it can be saved.
		agreementConfirmBtnCxb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreementConfirmed = isChecked;
				buyBtn.setEnabled(isAgreementConfirmed);
			}
		});
		
		// init confirm check buttons
		buyBtn.setEnabled(isAgreementConfirmed);
		buyBtn.setOnClickListener(onClickListener);
		
		root.findViewById(R.id.btn_continue_purchase).setOnClickListener(onClickListener);
		root.findViewById(R.id.ll_card_lay).setOnClickListener(onClickListener);
		
		((TextView)root.findViewById(R.id.tv_dialog_title)).setText(R.string.dialog_purch_title);
		Money itemPrice = item.getPrice();
		// Only the first contributor is shown as the author; with an empty list the author view
		// keeps its text from the layout.
		if(item.getContributorsList().size()!=0){
			String author = item.getContributorsList().get(0).getName();
			((TextView)root.findViewById(R.id.tv_book_author)).setText(getString(R.string.dialog_purch_author, author));
		}
		((TextView)root.findViewById(R.id.tv_book_title)).setText(item.getTitle());
		((TextView)root.findViewById(R.id.tv_book_format)).setText(file.getFileFormat().getShortName());
		((TextView)root.findViewById(R.id.tv_book_price)).setText(StringUtils.getMoneyString(itemPrice));
		
		NetworkImageView ivCoverImage = (NetworkImageView) root.findViewById(R.id.iv_cover_image);
		String itemId = item.getId();
		// The placeholder and error backgrounds are chosen from the item id.
		ivCoverImage.setDefaultBackroundId(ItemCoverUtils.getDefaultCoverBackground(itemId));
		ivCoverImage.setErrorBackgroundResId(ItemCoverUtils.getErrorBackground(itemId));
		ivCoverImage.setImageUrl(item.getPictureUrl(), ImageLoaderContainer.getImageLoader());
		
		// There are three start paths. A known balance shows the content at once. An update that
		// was running before recreation is reattached, or restarted if the static task is gone. In
		// any other case a fresh update starts.
		if(accountBalance!=null){
			setUIByUpdateTaskState(false);
			setUIByDialogType();
		}else if(waitingUpdateResult){
			if(updateBalancetask==null){
				// start async task and show progress bar
				updateBalancetask = new UpdateBalanceInfoTask(this);
				updateBalancetask.execute();
			}else{
				// set UI and listener to already started async task and maybe show progress
				updateBalancetask.setDialog(this);
				// A task that finished while no fragment was attached dropped its result in
				// onPostExecute, so the result is replayed here by calling onPostExecute directly
				// on the main thread.
				if(updateBalancetask.getStatus() == AsyncTask.Status.FINISHED){
					updateBalancetask.onPostExecute(null);
				}else{
					setUIByUpdateTaskState(true);
				}
			}
		}else{
			updateBalancetask = new UpdateBalanceInfoTask(this);
			updateBalancetask.execute();
		}
		return root;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// A purchase was running before the stop. With no task object left the outcome is unknown,
		// so the dialog closes; otherwise it reattaches and replays a result that arrived while it
		// was detached.
		if(waitingPurchaseResult){
			if(purchasetask==null){
				dismissAllowingStateLoss();
			}else{
				purchasetask.setDialog(this);
				if(purchasetask.getStatus() == AsyncTask.Status.FINISHED){
					purchasetask.onPostExecute(null);
				}
			}
		}
		agreementConfirmBtnCxb.setText(R.string.dialog_purch_confirm_agreement);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Detaching keeps onPostExecute from touching a stopped fragment; onStart replays a
		// finished result.
		if(purchasetask != null){
			// just removing listener
			purchasetask.setDialog(null);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(WAITING_RESULT_KEY, waitingUpdateResult);
		outState.putBoolean(WAITING_RESULT_KEY, waitingPurchaseResult);
		// The balance is saved only when the arguments do not carry it, that is in the plain
		// variant after the update task has filled it.
		if(!getArguments().containsKey(ACCOUNT_BALANCE_KEY) && accountBalance!=null){
			outState.putParcelable(ACCOUNT_BALANCE_KEY, accountBalance);
		}
		outState.putBoolean(CONFIRM_AGREEMENT, isAgreementConfirmed);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The update task is detached from the destroyed view, and onCreateView attaches it again.
		if(updateBalancetask!=null){
			// just removing listener
			updateBalancetask.setDialog(null);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
		// onPostExecute, so the closed dialog is left alone; a running purchase is not cancelled.
		if(updateBalancetask!=null && updateBalancetask.getStatus()==AsyncTask.Status.RUNNING){
			updateBalancetask.cancel(true);
		}
	}

	@Override
	public void onTopUpComplete(TopUpResult result) {
		// A successful top-up starts the purchase of the same item; any other status is left to
		// the base class.
		if (result.getStatus() == CommunicationManager.TopUpStatus.SUCCEED) {
			purchasetask = new PurchaseTask(this);
			purchasetask.execute(item);
		} else
			super.onTopUpComplete(result);
	}
    
	/**
	 * Picks which sections are visible from the type and the balance. It needs accountBalance, and
	 * for the card types also a card or PayOnline card and topUpAmount.
	 */
	private void setUIByDialogType(){
		switch (dialogType) {
		case PURCHASE:
			// With enough balance the buy section shows the price to be charged; otherwise the
			// continue section shows the current balance and leads to the card picker.
			if (isEnoughMoneyToByItem()) {
				buyLL.setVisibility(View.VISIBLE);
				continueLL.setVisibility(View.GONE);
				
				chargeCardLL.setVisibility(View.GONE);
				chargeBalanceLL.setVisibility(View.VISIBLE);
				
				Money itemPrice = item.getPrice();
				chargeBalanceTV.setText(getString(R.string.dialog_purch_balance_charge, StringUtils.getMoneyString(itemPrice)));
			}else{
				continueLL.setVisibility(View.VISIBLE);
				buyLL.setVisibility(View.GONE);
				
				insuffBalanceLL.setVisibility(View.VISIBLE);
				
				accountBalanceTV.setText(getString(R.string.dialog_purch_on_your_balance, StringUtils.getMoneyString(accountBalance)));
			}
			break;
		case NEW_CARD_PURCHASE:
		case EXISTS_CARD_PURCHASE:
			continueLL.setVisibility(View.GONE);
			buyLL.setVisibility(View.VISIBLE);
			chargeBalanceTV.setVisibility(View.GONE);
			chargeCardLL.setVisibility(View.VISIBLE);
			
			String cardNumber = "";
			if(card!=null){
				cardNumber = String.valueOf(card.getCardNumber());
			}else if(poCardInfo!=null){
				cardNumber = poCardInfo.getLabel();
			}
			
			// Shows the mask and then the last four characters, e.g. 4111111111111111 gives the
			// mask followed by 1111; the label needs at least four characters.
			cardNumberVTv.setText(getString(R.string.card_number_mask)+" "+cardNumber.substring(cardNumber.length()-4));
			int resId = R.drawable.ic_card_add;
			try{
				// The first two digits pick the card icon, e.g. 41 goes to
				// getCardImageResource(41); a non-numeric prefix keeps the add-card icon.
				resId = CardUtils.getCardImageResource(Integer.parseInt(cardNumber.substring(0,2)));
			}catch(NumberFormatException nfe){
				OSTLogger.e("Could not parse card label first 2 numbers, label: "+cardNumber);
			}
			cardVIv.setImageResource(resId);
			String moneyString = StringUtils.getMoneyString(topUpAmount);
			chargeCardVTv.setText(getString(R.string.dialog_purch_will_be_charged,moneyString));
			
			break;
		}
		// shrink the dialog when the scroll view is taller than its content
		try{
			contentLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					try{
						// The listener removes itself on its first call so it runs only once; API
						// levels below Jelly Bean only have the older removal method.
						if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
							contentLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}else{
							contentLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						
						int childHeight = contentLL.getHeight();
						int contentHeight = ((ScrollView)contentLL).getChildAt(0).getHeight();
						// A zero height means layout is not finished yet, so nothing is resized.
						if(childHeight!=0 && contentHeight!=0 && mainDialogContainerV.getHeight()!=0){
							if(childHeight>contentHeight){
								// The outer container shrinks by the unused scroll space: a scroll
								// view of 500 px holding 300 px of content in a 700 px container
								// gives a container 500 px tall.
								RelativeLayout.LayoutParams paramsMainV = new RelativeLayout.LayoutParams(mainDialogContainerV.getWidth(), mainDialogContainerV.getHeight() - (childHeight - contentHeight));
					        	mainDialogContainerV.setLayoutParams(paramsMainV);
							}
						}
					}catch(Exception e){
						OSTLogger.e("can't reset scrollView height",e);
					}
					
				}
			});
		}catch(Exception e){
			OSTLogger.e("can't reset scrollView height",e);
		}
	}
	
	
	/**
	 * true shows the progress bar and hides the content, and false does the reverse.
	 */
	private void setUIByUpdateTaskState(boolean isTrue) {
		progressBP.setVisibility(isTrue?View.VISIBLE:View.GONE);
		contentLL.setVisibility(isTrue?View.GONE:View.VISIBLE);
	}
	
	/**
	 * Compares the plain amounts, so a balance of 10.0 and a price of 10.0 count as enough;
	 * accountBalance must not be null.
	 */
	private boolean isEnoughMoneyToByItem(){
		Money itemPrice = item.getPrice();
		return (accountBalance.getAmount() >= itemPrice.getAmount());
	}
	
	/**
	 * Dialog types
	 *
	 */
	public enum DialogType{
		/**
		 * common type which is getDialogWithItemParams arguments
		 */
		PURCHASE, 
		/**
		 * dialog with card in top-up balance
		 */
		EXISTS_CARD_PURCHASE,
		/**
		 * Shares its layout branch with EXISTS_CARD_PURCHASE in setUIByDialogType.
		 */
		NEW_CARD_PURCHASE
	}

	/**
	 * Refreshes the account info in the background, and holds a replaceable fragment reference so
	 * the result reaches whichever instance is current.
	 */
	private static class UpdateBalanceInfoTask extends  AsyncTask<Void, Void, Void>{
		private PurchaseDialog dialogFragment;
		private AccountInfo info;
		private boolean currencyChanged = false;
		private Exception e;

        public UpdateBalanceInfoTask(PurchaseDialog dialogFragment) {
            this.dialogFragment = dialogFragment;
        }

        @Override
		protected void onPreExecute() {
			// The flag and the progress bar are set on the main thread before the background work
			// starts.
			dialogFragment.waitingUpdateResult = true;
			dialogFragment.setUIByUpdateTaskState(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			AccountModel am = ModelsFactory.getAccountModel();
			// The currency is read from the cached info before the update so that a change can be
			// detected; onPostExecute then shows an alert and closes the dialog.
			String oldCurrency = am.getAccountInfo().getBalance().getCurrency();
			try {
				am.updateAccountInfo();
				info = am.getAccountInfo();
				currencyChanged = !oldCurrency.equals(info.getBalance().getCurrency());
			} catch (Exception e) {
				// The error is kept for onPostExecute, which shows it when info was never set.
				this.e = e;
				OSTLogger.e("Could not update account info", e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// The reference is null while the fragment is detached; onCreateView replays the
			// result later.
			if(dialogFragment!=null){
				BaseActivity activity = (BaseActivity) dialogFragment.getActivity();
				if(currencyChanged){
					activity.showAlertDialog(null, dialogFragment.getString(R.string.dialog_purch_currency_changed));
					dialogFragment.dismissAllowingStateLoss();
				}else if(info != null){
					dialogFragment.waitingUpdateResult = false;
					dialogFragment.setUIByUpdateTaskState(false);
					dialogFragment.accountBalance = info.getBalance();
					dialogFragment.setUIByDialogType();
				}else{
					activity.showErrorDialog(e);
					dialogFragment.dismissAllowingStateLoss();
				}
			}
		}
		
		public void setDialog(PurchaseDialog dialog){
			this.dialogFragment = dialog;
		}
	}
	
	/**
	 * Buys the item and refreshes the balance off the main thread; the host activity must be a
	 * BaseActivity, which shows the progress and error dialogs.
	 */
	protected static class PurchaseTask extends AsyncTask<ItemShort, Void, Void>{

		private PurchaseDialog dialog;
		private Item purchasedItem;
		private Exception e;

		public PurchaseTask(PurchaseDialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		protected void onPreExecute() {
			((BaseActivity)dialog.getActivity()).showProgressDialog(dialog.getString(R.string.progress_purchasing), false);
			// Marks the purchase as in flight, so onStart in a recreated fragment can find and
			// reattach this task.
			dialog.waitingPurchaseResult = true;
		}

		@Override
		protected Void doInBackground(ItemShort... params) {
			ItemShort item = params[0];
			try{
				OSTLogger.d("purchasing item");
				// Buys the item using the id of its first file.
				purchasedItem = ModelsFactory.getPurchaseModel().purchaseItem(item.getId(), item.getFiles().get(0).getId());
			}catch(Exception e){
				this.e = e;
				return null;
			}

			// After a successful purchase the balance is refreshed. An account change is kept as
			// the error, and any other failure falls back to the cached balance.
			if (purchasedItem != null) {
				try {
					ModelsFactory.getAccountModel().updateAccountInfo();
				}catch(AccountModel.AccountChangedException ace){
					this.e = ace;
				}
				catch(Exception e){
					// fall back to subtracting the price from the cached balance
					Money balance = ModelsFactory.getAccountModel().getAccountInfo().getBalance();
					// The price is subtracted from the cached balance, e.g. a balance of 15.0 and
					// a price of 4.5 leave 10.5.
					double purchasedItemPrice = item.getPrice().getAmount();
					balance.setAmount(balance.getAmount()-purchasedItemPrice);
					ModelsFactory.getAccountModel().updateAccountBalance(balance);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(dialog!=null){
				// The flag is cleared first so that a later onStart does not replay this result.
				dialog.waitingPurchaseResult = false;
				((BaseActivity)dialog.getActivity()).dismissProgressDialog();
				// An error takes precedence even if the item was bought, so an
				// AccountChangedException after purchase shows the error dialog and leaves this
				// dialog open.
				if(e!=null){
					((BaseActivity)dialog.getActivity()).showErrorDialog(e);
				}else{
					if(purchasedItem!=null){
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_purch_purchased_succesfully), Toast.LENGTH_LONG).show();
						
						FileModel purchasedFile = null;
						// look for file which user selected for buying
						for(FileModel file : purchasedItem.getFiles()){
							// Matches the purchased file to the one the user chose, by id; if none
							// matches, nothing is downloaded but the dialog still closes.
							if(file.getId() == dialog.file.getId()){
								purchasedFile = file;
								break;
							}
						}
						// start downloading in service
						if(purchasedFile!=null)
							BooksLoadService.loadBookFile(dialog.getActivity(), purchasedItem,purchasedFile);
						dialog.dismissAllowingStateLoss();
					}else{
						// A null result without an exception is shown as insufficient funds, and
						// the dialog stays open.
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_purch_insufficient_founds), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		/**
		 * Passing null detaches the task, so onPostExecute does nothing until a fragment is
		 * attached again.
		 */
		public void setDialog(PurchaseDialog dialog){
			this.dialog = dialog;
		}
	}
}
