/*
 * Lets the user enter an amount to charge to an already saved card, either to top up the balance
 * or to go on to a purchase. The static factories put the currencies, the card info and an
 * optional item and file into the fragment arguments. onCreate reads them back, picks the mode
 * from whether an item key is present, and computes the minimum amount. onCreateView shows the
 * card and a prefilled amount, and when the user's currency is not in the supported list it keeps
 * a converted fallback-currency label in sync. On OK the amount is validated against that minimum,
 * then either handed to PurchaseDialog or passed to topUpBalance.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.models.PayOnlineCardInfo;
import com.cyvevo.bookland.util.CardUtils;
import com.cyvevo.bookland.util.FragmentUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

/**
 * Creates a popup dialog that allows select existing card
 * and amount for balance top up.
 *
 */
public class ExistingCardDialog extends BaseTopUpbalanceDialog {

    /**
     * Purchase entry point. The item and file reach the arguments only when item is non-null, so a
     * null item silently produces a top-up dialog instead.
     */
    public static void showDialog(final FragmentActivity activity,
                                  final CurrenciesResponse poCurrencies, PayOnlineCardInfo cardInfo,
                                  final ItemShort item, FileModel file) {

        final ExistingCardDialog dialog = newInstance(poCurrencies, item, file, cardInfo);

        FragmentUtils.showDialogSafely(activity, dialog, "ExistingCardDialog.tag");
    }

    /**
     * Top-up entry point: passing a null item means no item key is stored, so onCreate selects
     * TOP_UP_BALANCE.
     */
    public static void showDialog(final FragmentActivity activity,
                                  final CurrenciesResponse poCurrencies, PayOnlineCardInfo cardInfo) {

        final ExistingCardDialog dialog = newInstance(poCurrencies, null, null, cardInfo);

        FragmentUtils.showDialogSafely(activity, dialog, "ExistingCardDialog.tag");
    }

    /**
     * Everything goes through the arguments Bundle rather than fields, so the values survive the
     * fragment being recreated. file is stored only inside the item check, so a file passed with a
     * null item is dropped.
     */
    public static ExistingCardDialog newInstance(CurrenciesResponse poCurrencies, ItemShort item, FileModel file,
                                                 PayOnlineCardInfo cardInfo) {
        ExistingCardDialog dialog = new ExistingCardDialog();
        Bundle args = new Bundle();
        args.putParcelable("ExistingCardDialog.poCurrencies", poCurrencies);
        args.putParcelable("ExistingCardDialog.cardInfo", cardInfo);
        if (item != null) {
            args.putParcelable("ExistingCardDialog.fileKey", file);
            args.putParcelable("ExistingCardDialog.itemKey", item);
        }
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Chosen once in onCreate; it decides the title text and what the OK button does.
     */
    public enum DialogType {TOP_UP_BALANCE, PURCHASE}

    private TextView curryOutcurrencyVTv;
    private EditText amountVEt;

    private CurrenciesResponse poCurrencies;
    private PayOnlineCardInfo cardInfo;

    private ItemShort item;
    private FileModel file;

    private DialogType dialogType;
    /**
     * Minimum amount in the user's currency, computed once in onCreate. It is used for the
     * prefilled text, the initial fallback label and the lower bound in validateFields.
     */
    private double minTopUpUserCurrAmount;

    private InputFilter[] currencyInputFilter = {new CurrencyFormatInputFilter(8, 2)};

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dlg);
        Bundle args = getArguments();
        poCurrencies = args.getParcelable("ExistingCardDialog.poCurrencies");
        cardInfo = args.getParcelable("ExistingCardDialog.cardInfo");

        // The mode depends only on whether the item key exists, and newInstance writes that key
        // only for a non-null item.
        if (args.containsKey("ExistingCardDialog.itemKey")) {
            dialogType = DialogType.PURCHASE;
            item = args.getParcelable("ExistingCardDialog.itemKey");
            file = args.getParcelable("ExistingCardDialog.fileKey");
        } else {
            dialogType = DialogType.TOP_UP_BALANCE;
        }

        // Must run after item is read, because the minimum is derived from the item, which stays
        // null in top-up mode.
        minTopUpUserCurrAmount = getMinimumTopUpUsercurrencyAmount(poCurrencies.getUserCurrency().getId(), item);

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title is removed because the layout carries its own title view, which
        // getTitleId fills.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialogfragment_exist_card, container, false);

        final TextView carryOutCurrencyExplanation = (TextView) view.findViewById(R.id.tv_carry_out_currency_explanation);
        final TextView cardNumberTv = (TextView) view.findViewById(R.id.tv_card_number);
        final ImageView cardIcon = (ImageView) view.findViewById(R.id.iv_card_icon);
        final TextView titleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
        titleTv.setText(getTitleId());
        amountVEt = (EditText) view.findViewById(R.id.et_amount);

        amountVEt.setFilters(currencyInputFilter);
        curryOutcurrencyVTv = (TextView) view.findViewById(R.id.tv_amount_carry_out_currency);

        view.findViewById(R.id.iv_row_card_check_white).setVisibility(View.GONE);
        view.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);

        // Prefills the field with the minimum rounded up, so a user who just presses OK passes the
        // minimum check.
        amountVEt.setText(StringUtils.getCeilMoneyAmountString(minTopUpUserCurrAmount));

        // In a supported currency the label shows just the currency id and the explanation is
        // hidden. Otherwise the label shows the converted amount. The watcher is added after the
        // prefill setText, so it does not fire for that text, which is why setFBCurrencyAmountVTv
        // is called directly once first.
        if (poCurrencies.isUserCurrencyInCurrenciesList()) {
            curryOutcurrencyVTv.setText(poCurrencies.getUserCurrency().getId());
            carryOutCurrencyExplanation.setVisibility(View.GONE);
        } else {
            setFBCurrencyAmountVTv(minTopUpUserCurrAmount);
            amountVEt.addTextChangedListener(amountTextWatcher);
            carryOutCurrencyExplanation.setText(getString(R.string.dialog_add_transaction_currency_explanation, poCurrencies.getFallbackCurrency()));
        }

        final String cardLabel = cardInfo.getLabel();

        // Assumes the label has at least four characters; only its last four are shown after the
        // mask text.
        cardNumberTv.setText(getString(R.string.card_number_mask) + " " + cardLabel.substring(cardLabel.length() - 4));
        // This fallback icon stays in place when the label does not start with two digits.
        int cardIconResource = R.drawable.ic_card_add;

        try {
            // The first two characters are parsed as a number, for example "41" gives 41, and
            // CardUtils picks the icon from it. A non-numeric prefix throws NumberFormatException,
            // which is only logged.
            final int firstTwoCardNumbers = Integer.parseInt(cardLabel.substring(0, 2));
            cardIconResource = CardUtils.getCardImageResource(firstTwoCardNumbers);

        } catch (NumberFormatException ex) {
            OSTLogger.e("Could not parse card label first 2 numbers, label: " + cardLabel);
        }

        cardIcon.setImageResource(cardIconResource);

        return view;
    }

    /**
     * Starts from the purchase title, so any unmatched type still gets a valid string resource.
     */
    private int getTitleId() {
        int titleId = R.string.dialog_existing_card_title_purchase;
        switch (dialogType) {
            case PURCHASE:
                titleId = R.string.dialog_existing_card_title_purchase;
                break;
            case TOP_UP_BALANCE:
                titleId = R.string.dialog_existing_card_title_top_up;
                break;
            default:
                break;
        }
        return titleId;
    }

    /**
     * Converts the user-currency amount with the base-class helper, rounds it, and writes a label
     * of the form user currency id followed by the converted amount and the fallback id in
     * parentheses.
     */
    private void setFBCurrencyAmountVTv(final double usercurrencyAmount) {
        final double fbCurrencyAmount = getFallBackCurrencyAmount(usercurrencyAmount, poCurrencies);

        final String usercurrencyIdString = poCurrencies.getUserCurrency().getId();
        final String fbCurrencyIdString = poCurrencies.getFallbackCurrencyModel().getId();

        final String fbCurrencyAmountString = StringUtils.getRoundedMoneyAmountString(fbCurrencyAmount);


        curryOutcurrencyVTv.setText(usercurrencyIdString + " (" + fbCurrencyAmountString + " " + fbCurrencyIdString + ")");
    }


    /**
     * OK runs validation first and does nothing further on failure. In purchase mode this dialog
     * opens PurchaseDialog and then dismisses itself. In top-up mode it calls topUpBalance and
     * does not dismiss here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {

                case R.id.btn_ok:
                    final boolean paramsValid = validateFields();
                    if (paramsValid) {
                        final Money amount = new Money();
                        // This parse cannot fail at this point, because validateFields treats
                        // unparseable text as 0 and rejects it.
                        amount.setAmount(Double.valueOf(amountVEt.getText().toString()));
                        amount.setCurrency(poCurrencies.getUserCurrency().getId());
                        switch (dialogType) {
                            case PURCHASE:
                                PurchaseDialog.showDialog(getActivity(), poCurrencies, amount, cardInfo, item, file);
                                dismissAllowingStateLoss();
                                break;
                            case TOP_UP_BALANCE:
                                topUpBalance(amount, cardInfo.getId(), poCurrencies);
                                break;
                        }

                    }
                    break;
                case R.id.btn_cancel:
                    dismissAllowingStateLoss();
                    break;
            }
        }
    };

    /**
     * Attached only in fallback-currency mode. It recomputes the converted label after every edit.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Empty or unparseable text, such as a lone ".", shows a converted amount of 0 instead
            // of leaving a stale value.
            if (s.length() != 0) {
                try {
                    final double userCurrencyAmount = Double.valueOf(s.toString());
                    setFBCurrencyAmountVTv(userCurrencyAmount);
                } catch (NumberFormatException ex) {
                    setFBCurrencyAmountVTv(0);
                }
            } else {
                setFBCurrencyAmountVTv(0);
            }
        }
    };

    /**
     * Checks run in order: empty text, then zero or unparseable, then below the minimum. For
     * example, with a minimum of 10, input "9.5" gets the minimum-amount error. The method returns
     * true only when no check set a view to focus.
     */
    private boolean validateFields() {
        View viewToFocus = null;

        // amount checks
        if (amountVEt.getText().length() == 0) {
            final String errorMessage = getString(R.string.dialog_add_card_err_empty_ammount);
            setErrorToEt(amountVEt, errorMessage);
            viewToFocus = amountVEt;
        } else {
            double amount = 0;
            try {
                amount = Double.valueOf(amountVEt.getText().toString());
            } catch (NumberFormatException ex) {
                OSTLogger.w("could not convert to double", ex);
            }

            // Both "0" and text that failed to parse end up here, since a failed parse leaves
            // amount at 0. Both get the empty-amount message.
            if (amount == 0) {
                final String errorMessage = getString(R.string.dialog_add_card_err_empty_ammount);
                setErrorToEt(amountVEt, errorMessage);
                viewToFocus = amountVEt;
            } else {
                if (amount < minTopUpUserCurrAmount) {
                    final String minAmountAlloved = StringUtils.getCeilMoneyAmountString(minTopUpUserCurrAmount);
                    final String errorMessage = getString(R.string.dialog_add_card_err_minimum_ammount, minAmountAlloved + " " +
                            poCurrencies.getUserCurrency().getId());
                    setErrorToEt(amountVEt, errorMessage);
                    viewToFocus = amountVEt;
                }
            }
        }

        // Focusing the field that holds the error makes its error popup visible.
        if (viewToFocus == null) {
            return true;
        } else {
            viewToFocus.requestFocus();
            return false;
        }
    }


    private void setErrorToEt(EditText editText, String str) {
        // Wraps the message in an HTML font tag colored from text_title_regular before setting it
        // as the field's error.
        editText.setError(Html.fromHtml("<font color='" + getResources().getColor(R.color.text_title_regular) + "'>" + str + "</font>"));
    }

}
