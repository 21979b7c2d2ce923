/*
 * Shows a form dialog that collects a card number, expiry, CVV, holder name and an amount, then
 * either opens a purchase dialog or starts a balance top-up. The factory methods pack an optional
 * item and file plus the currencies into the arguments. onCreate reads them back: an item key
 * selects PURCHASE, otherwise TOP_UP_BALANCE, and the minimum amount is derived there.
 * onCreateView binds the fields and attaches watchers that group the card number in fours, filter
 * the brand icons, pad the month and move focus, and mirror the amount in a fallback currency. On
 * OK, validateFields must pass before a Card and Money are built and handed on according to the
 * dialog type.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Card;
import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.util.CardUtils;
import com.cyvevo.bookland.util.FragmentUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;
import com.cyvevo.bookland.util.UserInputValidatorUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Dialog through which the user may add a credit card
 */

public class AddCardDialog extends BaseTopUpbalanceDialog {


    /**
     * Purchase variant: the item and file go into the arguments so that onCreate picks PURCHASE.
     * If either is null, newInstance drops both and the dialog opens as a top-up.
     */
    public static void showDialog(FragmentActivity pActivity, CurrenciesResponse pCurrencies, ItemShort pItem, FileModel file) {
        FragmentUtils.showDialogSafely(pActivity, newInstance(pItem, file, pCurrencies), "AddCardDialog.tag");
    }


    /**
     * Top-up variant: with no item or file in the arguments, onCreate selects TOP_UP_BALANCE.
     */
    public static void showDialog(FragmentActivity pActivity, CurrenciesResponse pCurrencies) {
        FragmentUtils.showDialogSafely(pActivity, newInstance(null, null, pCurrencies), "AddCardDialog.tag");
    }


    public static AddCardDialog newInstance(ItemShort pItem, FileModel pFile, CurrenciesResponse pCurrencies) {
        final AddCardDialog fragment = new AddCardDialog();
        final Bundle bundle = new Bundle();
        // Item and file are stored only as a pair. The item key alone later decides the dialog
        // type, so a half-filled pair falls back to top-up.
        if (pItem != null && pFile != null) {
            bundle.putParcelable("AddCardDialog.itemKey", pItem);
            bundle.putParcelable("AddCardDialog.fileKey", pFile);
        }
        bundle.putParcelable("AddCardDialog.poCurrencies", pCurrencies);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Chosen in onCreate from the arguments; it selects the title and what OK does with the built
     * card.
     */
    public enum DialogType {
        TOP_UP_BALANCE, PURCHASE;
    }

    private TextView curryOutcurrencyVTv;
    private EditText cardNumberVEt;
    private EditText expYearVEt;
    private EditText expMonthVEt;
    private EditText cardCvvVEt;
    private EditText cardHolderVEt;
    private ImageView visaVIv;
    private ImageView masterCardVIv;
    private ImageView maestroVIv;
    private EditText amountVEt;
    private CheckBox rememberBtnCxb;
    private TextView termsVTv;


    private CurrenciesResponse poCurrencies;
    private DialogType dialogType;
    private ItemShort item;
    private FileModel file;
    /**
     * Minimum amount in the user's currency, set in onCreate. It seeds the amount field and sets
     * the lower bound used by validateFields.
     */
    private double minTopUpUserCurrAmount;


    private InputFilter[] currencyInputFilter = new InputFilter[]{
            new CurrencyFormatInputFilter(8, 2)};



    /**
     * Keeps the card number shown in groups of four digits separated by single spaces, and updates
     * the brand icons from the leading digits.
     */
    private TextWatcher cardTextWatcher = new TextWatcher() {

        // Set while afterTextChanged rewrites the text, because setText fires this watcher again.
        // The nested call returns at once instead of recursing.
        private boolean programChange = false;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String sp = s.toString();
            // When the edit starts right at a separator space, the cursor is moved one character
            // past it.
            if (s.length() > start + " ".length() && sp.substring(start).startsWith(" "))
                cardNumberVEt.setSelection(start + " ".length());
        }


        @Override
        public void afterTextChanged(Editable s) {
            final int spaceLength = " ".length();
            if (programChange) {
                return;
            }
            programChange = true;


            // Digits only from here. The first one or two digits form a prefix code, e.g. "45..."
            // gives 45, which CardUtils maps to possible brands. A code of 0 (empty field or
            // leading 0) leaves the list null, and setCardTypeControl then shows every icon.
            String input = s.toString();
            input = input.replaceAll(" ", "");
            int codeBins = 0;
            if (input.length() == 1) {
                codeBins = Integer.parseInt(input);
            }
            else if (input.length() >= 2) {
                codeBins = Integer.parseInt(input.substring(0, 2));
            }
            List<CardUtils.CardType> cardTypeList = null;
            if (codeBins != 0) {
                cardTypeList = CardUtils.getCardTypeList(codeBins);
            }
            setCardTypeControl(cardTypeList);

            // Spaces are inserted at positions 4, 9 and 14 (i*4 plus the i-1 spaces already
            // added). For "1234567890123456" the passes give "1234 567890123456", then "1234 5678
            // 90123456", then "1234 5678 9012 3456". Exactly four digits gives "1234 ", whose
            // trailing space trim removes.
            int start = cardNumberVEt.getSelectionStart();
            for (int i = 1; i < 4; ++i) {
                if (input.length() >= (i * 4 + (i - 1) * spaceLength)) {
                    input = input.substring(0, i * 4 + (i - 1) * spaceLength) + " " + input.substring(i * 4 + (i - 1) * spaceLength);
                }
            }
            // input keeps any trailing space, so the cursor check below measures the untrimmed
            // length. For example, typing a fifth digit gives "1234 5" (length 6) with the cursor
            // at 5; since 6 % 5 == 1, the cursor moves to 6, after the new digit.
            cardNumberVEt.setText(input.trim());


            // если курсор оказался на границе группы, сдвигаем его через пробел
            if (start > 4 && (start + spaceLength - 1) % (4 + spaceLength) == 0)
                if (input.length() % (4 + spaceLength) == 1)
                    start += " ".length();
                else
                    start -= " ".length();
            // переносим курсор на то же место
            cardNumberVEt.setSelection(start);
            // Cleared after the rewrite so the next user edit is formatted again.
            programChange = false;
        }

    };


    /**
     * Attached only when the user currency is not in the currencies list. Each edit re-renders the
     * fallback-currency equivalent, treating an empty or unparseable amount as 0.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                try {
                    double amount = Double.valueOf(s.toString());
                    setFBCurrencyAmountVTv(amount);
                }
                catch (NumberFormatException e) {
                    setFBCurrencyAmountVTv(0);
                }

            }
            else {
                setFBCurrencyAmountVTv(0);
            }
        }
    };



    /**
     * Pads a single digit 2 to 9 to two digits, e.g. "3" becomes "03", and jumps to the year
     * field. "1" or "0" waits for a second digit, and a two-digit month from 01 to 12 also moves
     * focus. The setText call re-enters this method with "03", which only requests focus again.
     */
    private TextWatcher monthTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                int month = Integer.valueOf(s.toString());
                if (s.length() == 1 && month > 1) {
                    expMonthVEt.setText("0" + month);
                    expYearVEt.requestFocus();
                }
                else if (s.length() == 2 && month < 13 && month > 0) {
                    expYearVEt.requestFocus();
                }
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };



    /**
     * IME Next walks card number, month, year, CVV, holder, then amount; Done hides the keyboard.
     * Returning true consumes every action id, including ones not handled here.
     */
    private TextView.OnEditorActionListener onEditActionlistener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int pActionId, KeyEvent pEvent) {
            switch (pActionId) {
                case EditorInfo.IME_ACTION_NEXT:
                    final int vId = v.getId();
                    if (vId == R.id.et_card_number) {
                        expMonthVEt.requestFocus();
                    }
                    else if (vId == R.id.et_card_exp_month) {
                        expYearVEt.requestFocus();
                    }
                    else if (vId == R.id.et_exp_year) {
                        cardCvvVEt.requestFocus();
                    }
                    else if (vId == R.id.card_cvv) {
                        cardHolderVEt.requestFocus();
                    }
                    else if (vId == R.id.et_holder_name) {
                        amountVEt.requestFocus();
                    }
                    break;


                case EditorInfo.IME_ACTION_DONE:
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    break;
            }
            return true;
        }
    };



    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pV) {
            final int vId = pV.getId();
            // Nothing is built unless validateFields passes, so the card number and amount parses
            // below rely on its length, check-digit and amount checks.
            if (vId == R.id.btn_ok) {
                if (validateFields()) {
                    Card card = new Card();

                    card.setCardHolderName(cardHolderVEt.getText().toString());
                    card.setCardNumber(Long.valueOf(cardNumberVEt.getText().toString().replaceAll(" ", "")));
                    card.setCvv(Integer.valueOf(cardCvvVEt.getText().toString()));

                    // Expiry is packed as MMYY with each part zero-padded to two characters, e.g.
                    // month "3" and year "7" give "0307".
                    String exparationMonth = expMonthVEt.getText().toString().trim();
                    if (exparationMonth.length() < 2) {
                        exparationMonth = "0" + exparationMonth;
                    }
                    String expYear = expYearVEt.getText().toString();
                    if (expYear.length() < 2) {
                        expYear = "0" + expYear;
                    }

                    card.setExparationDateCode(exparationMonth + expYear);

                    card.setRemember(rememberBtnCxb.isChecked());

                    // The amount is recorded in the user's currency, even when the label also
                    // shows a fallback equivalent.
                    Money money = new Money();
                    final double amount = Double.valueOf(amountVEt.getText().toString());
                    money.setCurrency(poCurrencies.getUserCurrency().getId());
                    money.setAmount(amount);

                    // PURCHASE hands everything to PurchaseDialog and closes this dialog.
                    // TOP_UP_BALANCE passes the same money, card and currencies to topUpBalance.
                    switch (dialogType) {
                        case PURCHASE:
                            PurchaseDialog.showDialog(getActivity(), poCurrencies, money, card, item, file);
                            dismissAllowingStateLoss();
                            break;

                        case TOP_UP_BALANCE:
                            topUpBalance(money, card, poCurrencies);
                            break;
                    }
                }
            }
            else if (vId == R.id.btn_cancel) {
                // State loss is allowed so that cancel still dismisses after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        }
    };



    /**
     * Reads the arguments set by newInstance. They must include the currencies, because the
     * minimum amount is derived from the user currency here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.OST_Theme_Dialog_NoActionBar_NoBackground);
        final Bundle args = getArguments();
        poCurrencies = (CurrenciesResponse) args.getParcelable("AddCardDialog.poCurrencies");


        // The item key alone marks a purchase. The file is read alongside it because newInstance
        // stores the two together.
        if (args.containsKey("AddCardDialog.itemKey")) {
            dialogType = DialogType.PURCHASE;
            item = (ItemShort) args.getParcelable("AddCardDialog.itemKey");
            file = args.getParcelable("AddCardDialog.fileKey");
        }
        else {
            dialogType = DialogType.TOP_UP_BALANCE;
        }

        // item is null in top-up mode and is passed as such.
        minTopUpUserCurrAmount = getMinimumTopUpUsercurrencyAmount(poCurrencies.getUserCurrency().getId(), item);
    }



    /**
     * Hides the keyboard at start and removes the window title, so only the layout's own title
     * shows.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }



    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        final View view = pInflater.inflate(R.layout.dialogfragment_add_card, pContainer, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getDialogTitleId());

        final TextView explanationVTv = (TextView) view.findViewById(R.id.tv_carry_out_currency_explanation);
        cardNumberVEt = (EditText) view.findViewById(R.id.et_card_number);
        expYearVEt = (EditText) view.findViewById(R.id.et_exp_year);
        expMonthVEt = (EditText) view.findViewById(R.id.et_card_exp_month);
        cardCvvVEt = (EditText) view.findViewById(R.id.card_cvv);
        cardHolderVEt = (EditText) view.findViewById(R.id.et_holder_name);
        visaVIv = (ImageView) view.findViewById(R.id.iv_card_visa);
        masterCardVIv = (ImageView) view.findViewById(R.id.iv_card_mastercard);
        maestroVIv = (ImageView) view.findViewById(R.id.iv_card_maestro);
        amountVEt = (EditText) view.findViewById(R.id.et_amount);
        rememberBtnCxb = (CheckBox) view.findViewById(R.id.cb_remember);
        curryOutcurrencyVTv = (TextView) view.findViewById(R.id.tv_amount_carry_out_currency);
        termsVTv = (TextView) view.findViewById(R.id.one_click_terms);

        // Runs after termsVTv is bound, since it writes into that view.
        prepareOneClickLink();

        cardNumberVEt.setOnEditorActionListener(onEditActionlistener);

        expYearVEt.setOnEditorActionListener(onEditActionlistener);

        expMonthVEt.setOnEditorActionListener(onEditActionlistener);

        cardCvvVEt.setOnEditorActionListener(onEditActionlistener);

        cardHolderVEt.setOnEditorActionListener(onEditActionlistener);

        amountVEt.setOnEditorActionListener(onEditActionlistener);

        view.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);

        view.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);


        // Watchers are attached after all views are bound: the card watcher writes to
        // cardNumberVEt and the icons, and the month watcher moves focus to expYearVEt.
        expMonthVEt.addTextChangedListener(monthTextWatcher);

        cardNumberVEt.addTextChangedListener(cardTextWatcher);

        amountVEt.setFilters(currencyInputFilter);
        // Starts the amount at the minimum, rounded up so it passes the minimum check.
        amountVEt.setText(StringUtils.getCeilMoneyAmountString(minTopUpUserCurrAmount));

        // If the user currency is accepted directly, the label shows just its id. Otherwise the
        // amount watcher is attached only after the setText above, so the initial text does not
        // trigger it. setFBCurrencyAmountVTv is called directly with the minimum instead.
        if (poCurrencies.isUserCurrencyInCurrenciesList()) {
            curryOutcurrencyVTv.setText(poCurrencies.getUserCurrency().getId());
            explanationVTv.setVisibility(View.GONE);
        }
        else {
            setFBCurrencyAmountVTv(minTopUpUserCurrAmount);
            amountVEt.addTextChangedListener(amountTextWatcher);
            explanationVTv.setText(getString(R.string.dialog_add_transaction_currency_explanation, poCurrencies.getFallbackCurrency()));
        }


        return view;
    }



    /**
     * Defaults to the add-card title, which PURCHASE also uses; only TOP_UP_BALANCE has its own
     * title.
     */
    private int getDialogTitleId() {
        int dialogTitleId = R.string.dialog_add_card_title_add;
        switch (dialogType) {
            case PURCHASE:
                dialogTitleId = R.string.dialog_add_card_title_add;
                break;

            case TOP_UP_BALANCE:
                dialogTitleId = R.string.dialog_add_card_title_top_up;
                break;
        }
        return dialogTitleId;
    }



    /**
     * The label reads as the user currency id, followed by the rounded fallback amount and the
     * fallback id in brackets. The converted value comes from getFallBackCurrencyAmount with the
     * same currencies.
     */
    private void setFBCurrencyAmountVTv(double amount) {
        final double fallbackCurrencyAmount = getFallBackCurrencyAmount(amount, poCurrencies);
        final String userCurrencyId = poCurrencies.getUserCurrency().getId();
        final String fallbackCurrencyId = poCurrencies.getFallbackCurrencyModel().getId();
        curryOutcurrencyVTv.setText(userCurrencyId + " ("
                + StringUtils.getRoundedMoneyAmountString(fallbackCurrencyAmount) + " " + fallbackCurrencyId
                + ")");
    }



    /**
     * Make credit card types icons visible according to card type
     */
    private void setCardTypeControl(List<CardUtils.CardType> pCardTypeList) {
        // A null list, meaning no prefix was read, shows all three icons. Otherwise each icon
        // shows only if its brand is in the list, so an empty list hides all three.
        if (pCardTypeList == null) {
            visaVIv.setVisibility(View.VISIBLE);
            masterCardVIv.setVisibility(View.VISIBLE);
            maestroVIv.setVisibility(View.VISIBLE);
        }
        else {
            visaVIv.setVisibility(pCardTypeList.contains(CardUtils.CardType.VISA) ? View.VISIBLE : View.GONE);
            masterCardVIv.setVisibility(pCardTypeList.contains(CardUtils.CardType.MASTERCARD) ? View.VISIBLE : View.GONE);
            maestroVIv.setVisibility(pCardTypeList.contains(CardUtils.CardType.MAESTRO) ? View.VISIBLE : View.GONE);
        }
    }



    /**
     * The two strings are joined and only the second part becomes a link. The link spans from
     * first.length() to first.length() + second.length(), with a colour span over the same range.
     */
    private void prepareOneClickLink() {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        final String first = getString(R.string.dialog_add_card_one_click_payment_start);
        final String second = getString(R.string.dialog_add_card_one_click_payment_end);
        ssb.append(first).append(second);

        final ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Clicks can arrive after the fragment is detached, so getActivity is checked
                // first. The locale string then replaces a placeholder segment of the help address
                // before it is opened through the base activity.
                if (getActivity() != null) {
                    final String locale = getString(R.string.locale);
                    ((BaseActivity) getActivity())
                            .startActivitySafely(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.shop.example/dummy_lang_substitute/help/legal/1-click"
                                            .replaceAll("dummy_lang_substitute", locale))));

                }

            }
        };
        final int spanStart = first.length();
        ssb.setSpan(clickSpan, spanStart, spanStart + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.text_color_dark_light));
        ssb.setSpan(fcs, spanStart, spanStart + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsVTv.setText(ssb);
        // LinkMovementMethod lets the text view deliver taps to the clickable span.
        termsVTv.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * Checks amount, holder name, CVV, expiry year, month and card number in that order, marking
     * each bad field with an error. viewToFocus is overwritten by every failure, so focus lands on
     * the last failing field in that order; e.g. a card number error wins over an amount error.
     * Returns true only when nothing failed.
     */
    @SuppressLint("DefaultLocale")
    private boolean validateFields() {
        final StringBuilder sb = new StringBuilder();
        View viewToFocus = null;
        /* check amount field */
        if (amountVEt.getText().length() == 0) {
            String errorMsg = getString(R.string.dialog_add_card_err_empty_ammount);
            setErrorToEt(amountVEt, errorMsg, sb);
            viewToFocus = amountVEt;
        }
        else {
            double amount = 0;
            try {
                amount = Double.valueOf(amountVEt.getText().toString());
            }
            catch (NumberFormatException e) {
                OSTLogger.w("could not convert to double", e);
            }
            // An unparseable amount stays 0 after the catch, so it gets the empty-amount message,
            // as does a literal 0.
            if (amount == 0) {
                String errorMsg = getString(R.string.dialog_add_card_err_empty_ammount);
                setErrorToEt(amountVEt, errorMsg, sb);
                viewToFocus = amountVEt;
            }
            else if (amount < minTopUpUserCurrAmount) {
                // The minimum is quoted rounded up, matching the field's initial value, so the
                // quoted figure itself passes the check.
                final String rroundedAmountStr = StringUtils.getCeilMoneyAmountString(minTopUpUserCurrAmount);
                String errorMsg = getString(R.string.dialog_add_card_err_minimum_ammount, rroundedAmountStr + " "
                        + poCurrencies.getUserCurrency().getId());
                setErrorToEt(amountVEt, errorMsg, sb);
                viewToFocus = amountVEt;
            }
        }
        // The validator returns a message for a bad name and an empty or null value for a good
        // one.
        String errorMsg = UserInputValidatorUtils.validateCardHolderName(cardHolderVEt.getText().toString());
        if (!StringUtils.isEmptyOrNull(errorMsg)) {
            sb.append('\n');
            setErrorToEt(cardHolderVEt, errorMsg, sb);
            viewToFocus = cardHolderVEt;
            sb.append('\n');
        }

        /* check cvv */
        if (cardCvvVEt.getText().length() < 3) {
            // Fewer than three characters is an error; longer values are not checked here.
            errorMsg = getString(R.string.dialog_add_card_err_invalid_cvv);
            setErrorToEt(cardCvvVEt, errorMsg, sb);
            viewToFocus = cardCvvVEt;
        }
        /* check expiration date */
        int month = 0;
        // month stays 0 when the field is empty. The year check then skips its month comparison,
        // and the month check below reports the empty field.
        if (expMonthVEt.getText().length() != 0) {
            month = Integer.valueOf(expMonthVEt.getText().toString());
        }

        if (expYearVEt.getText().length() == 0) {
            errorMsg = getString(R.string.dialog_add_card_err_year_empty);
            setErrorToEt(expYearVEt, errorMsg, sb);
            viewToFocus = expYearVEt;
        }
        else {
            int year = Integer.valueOf(expYearVEt.getText().toString());
            // The current year is cut to its last digits to compare with the two-digit entry, e.g.
            // 2025 % 1000 = 25.
            int minValidYear = Calendar.getInstance().get(Calendar.YEAR);
            minValidYear = minValidYear % 1000;

            // Calendar.MONTH is 0-based, hence month - 1. In June (index 5) of the current year,
            // month 05 gives 4 < 5 and is expired, while 06 gives 5 < 5, which is false, so it
            // passes.
            if (year < minValidYear || (year == minValidYear && month != 0 && month - 1 < Calendar.getInstance().get(Calendar.MONTH))) {
                errorMsg = getString(R.string.dialog_add_card_err_invalid_date);
                setErrorToEt(expYearVEt, errorMsg, sb);
                viewToFocus = expYearVEt;
            }

        }

        if (expMonthVEt.getText().length() == 0) {
            errorMsg = getString(R.string.dialog_add_card_err_month_empty);
            setErrorToEt(expMonthVEt, errorMsg, sb);
            viewToFocus = expMonthVEt;
        }
        else if (month > 12 || month < 1) {
            errorMsg = getString(R.string.dialog_add_card_err_invalid_month);
            setErrorToEt(expMonthVEt, errorMsg, sb);
            viewToFocus = expMonthVEt;
        }


        /* check card number */
        String cardNumber = cardNumberVEt.getText().toString().replaceAll(" ", "");
        // Exactly 16 digits are required after removing spaces; only then is the check digit
        // tested.
        if (cardNumber.length() != 16) {
            errorMsg = getString(R.string.dialog_add_card_err_invalid_card_number_lenght);
            setErrorToEt(cardNumberVEt, errorMsg, sb);
            viewToFocus = cardNumberVEt;
        }
        else if (!isCreditCardValid(cardNumber)) {
            errorMsg = getString(R.string.dialog_add_card_err_invalid_card_number);
            setErrorToEt(cardNumberVEt, errorMsg, sb);
            viewToFocus = cardNumberVEt;
        }

        // Focus is requested once, on the last failing field.
        if (viewToFocus != null) {
            viewToFocus.requestFocus();
            return false;
        }
        else {
            return true;
        }
    }



    /**
     * Shows the message as the field's own error indicator.
     */
    private void setErrorToEt(EditText pEditText, String pErrorMsg, StringBuilder sb) {
        pEditText.setError(pErrorMsg);
    }


    /* Check if the check digit is correct */
    private boolean isCreditCardValid(String pCardNumber) {

        // An all-zero number is rejected first, because its digit sum of 0 would otherwise pass
        // the modulo test.
        if (Long.parseLong(pCardNumber) == 0) {
            return false;
        }
        int cardNumberLength = pCardNumber.length();
        int sum = 0;
        boolean alternate = false;
        // Walks from the rightmost digit, doubling every second digit (the Luhn check). A doubled
        // value above 9 has its digits summed via d % 10 + 1, e.g. 7 doubles to 14 and counts as
        // 5. The number is valid when the total is a multiple of 10.
        for (int i = cardNumberLength - 1; i >= 0; i--) {
            int d = Integer.parseInt(pCardNumber.substring(i, i + 1));
            if (alternate) {
                d *= 2;
                if (d > 9) {
                    d = (d % 10) + 1;
                }
            }
            sum += d;
            alternate = !alternate;
        }
        return sum % 10 == 0;
    }
}
