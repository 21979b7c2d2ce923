/*
 * Runs a balance top-up on a background task, sends the user through 3-D Secure when the card
 * needs it, and survives the dialog being recreated. A subclass calls topUpBalance, which starts a
 * TopUpBalanceTask. The task shows a progress dialog, charges the card through TopUpBalanceHelper,
 * refreshes the balance and hands a TopUpResult to onTopUpComplete. When 3-D Secure is required,
 * onTopUpComplete opens Handler3DSActivity, and a RESULT_OK in onActivityResult starts a second
 * task that polls for the order's completion. The task lives in a static field, onStart and onStop
 * attach and detach the current dialog instance, and the waiting and 3-D Secure fields go through
 * the saved-instance bundle.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.Card;
import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.Currency;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.models.PayOnlinePaymentData;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.controller.activity.Handler3DSActivity;
import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.CurrencyUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;
import com.cyvevo.bookland.util.TopUpBalanceHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseTopUpbalanceDialog extends DialogFragment implements TopUpCompletionListener {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = "BaseTopUpbalanceDialog";

    /**
     * Bundle keys for the state restored in onCreate and written in onSaveInstanceState.
     */
    private final static String WAIT_TOPUP_KEY = "AddCardDialog.waitnigTopUp";
    private final static String WAIT_3DS_KEY = "AddCardDialog.waitnig3DS";
    private final static String BROWSER_START_TIME = "AddCardDialog.startBrowserTime";
    private final static String ORDER_3DS_KEY = "AddCardDialog.order3DSKey";
    private final static String TOPUP_MONEY_KEY = "AddCardDialog.topUpMoneyKey";
    /**
     * Request code that lets onActivityResult recognise the return from Handler3DSActivity.
     */
    private static final int RESPOND_3DS_CODE = 7436;

    /**
     * Static so a running task outlives a recreated dialog instance. Only one task is tracked, and
     * starting another replaces the reference.
     */
    private static TopUpBalanceTask topUpTask;
    /**
     * waitingTopUp is true from onPreExecute until onPostExecute actually reaches a dialog, and
     * onStart reads it to decide whether to reattach.
     */
    private boolean waitingTopUp = false, waiting3DSAuth = false;
    private String orderId3DS = null;
    private Money topUpMoney = null;
    /**
     * Wall-clock milliseconds at which the 3-D Secure handler was launched.
     */
    private long startBrowserTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring these lets onStart reattach to the task and gives onActivityResult the order
        // id and amount after recreation.
        if (savedInstanceState != null) {
            waitingTopUp = savedInstanceState.getBoolean(WAIT_TOPUP_KEY);
            waiting3DSAuth = savedInstanceState.getBoolean(WAIT_3DS_KEY);
            startBrowserTime = savedInstanceState.getLong(BROWSER_START_TIME);
            orderId3DS = savedInstanceState.getString(ORDER_3DS_KEY);
            topUpMoney = savedInstanceState.getParcelable(TOPUP_MONEY_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the task finished while no dialog was attached, its onPostExecute found a null dialog
        // and did nothing, so it is run again here to deliver the result. If the static task is
        // gone, the progress dialog and this dialog are closed instead of waiting forever.
        if (waitingTopUp) {
            if (topUpTask != null) {
                topUpTask.setDialog(this);
                if (topUpTask.getStatus() == AsyncTask.Status.FINISHED) {
                    topUpTask.onPostExecute(null);
                }
            } else {
                ((BaseActivity) this.getActivity()).dismissProgressDialog();
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching keeps the task from calling a stopped fragment, and its result waits until the
        // next onStart.
        if (topUpTask != null) {
            topUpTask.setDialog(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(WAIT_TOPUP_KEY, waitingTopUp);
        outState.putBoolean(WAIT_3DS_KEY, waiting3DSAuth);
        outState.putLong(BROWSER_START_TIME, startBrowserTime);
        outState.putString(ORDER_3DS_KEY, orderId3DS);
        outState.putParcelable(TOPUP_MONEY_KEY, topUpMoney);
    }

    /**
     * Top-up with a full card object; cardId 0 marks that no id is used.
     */
    protected void topUpBalance(Money topUpMoney, Card card, CurrenciesResponse poCurrencies) {
        topUpBalance(topUpMoney, card, 0, poCurrencies);
    }

    /**
     * Top-up with a stored card id; a null card makes the task use the id.
     */
    protected void topUpBalance(Money topUpMoney, long cardId, CurrenciesResponse poCurrencies) {
        topUpBalance(topUpMoney, null, cardId, poCurrencies);
    }

    private void topUpBalance(Money topUpMoney, Card card, long cardId, CurrenciesResponse poCurrencies) {
        topUpTask = new TopUpBalanceTask(topUpMoney, card, cardId, this, poCurrencies);
        topUpTask.execute();
    }

    /**
     * Restricts an edit field to a monetary amount with bounded digit counts before and after the
     * decimal separator.
     */
    protected static class CurrencyFormatInputFilter implements InputFilter {

        private int maxSymbolsBeforeDecimal, maxSymbolsAfterDecimal;

        /**
         * The separator comes from DecimalFormatSymbols for the locale built here and is escaped
         * with a backslash in the pattern.
         */
        private String decimalMonetarySeparator = ""
                + new DecimalFormatSymbols(new Locale("en-US")).getMonetaryDecimalSeparator();

        public CurrencyFormatInputFilter(int maxSymbolsBeforeDecimal, int maxSymbolsAfterDecimal) {
            super();
            this.maxSymbolsBeforeDecimal = maxSymbolsBeforeDecimal;
            this.maxSymbolsAfterDecimal = maxSymbolsAfterDecimal;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Builds the text the field would hold if the edit were accepted, so the whole value
            // is checked, not just the inserted characters.
            String destination = dest.subSequence(0, dstart) + source.toString()
                    + dest.subSequence(dend, dest.length());
            // With 5 and 2 as limits, "12345.67" matches, while "012" and "123456" fail. Both
            // groups are optional, so an empty field is allowed, which lets the user delete
            // everything.
            String regExpr = "(0|[1-9]{1}[0-9]{0," + (maxSymbolsBeforeDecimal - 1) + "})?("
                    + "\\" + decimalMonetarySeparator + "[0-9]{0," + maxSymbolsAfterDecimal + "})?";

            Pattern pattern = Pattern.compile(regExpr);
            Matcher matcher = pattern.matcher(destination);
            if (!matcher.matches()) {
                // Returning the replaced range of dest puts the old text back, so the edit is
                // discarded; null accepts it unchanged.
                return dest.subSequence(dstart, dend);
            } else {
                return null;
            }
        }
    }

    protected static class TopUpBalanceTask extends AsyncTask<Void, Void, Void> {
        private final Card card;
        private final Money topUpMoney;

        private String auth3DSUrl, orderId;
        private BaseTopUpbalanceDialog dialog;
        private CommunicationManager.TopUpStatus status;

        private Money accountMoney;
        private Exception e = null;

        private final long cardId;
        private final CurrenciesResponse poCurrencies;

        /**
         * Order mode, used after 3-D Secure: a non-null orderId selects the polling branch in
         * doInBackground, and without poCurrencies no local balance fallback happens.
         */
        private TopUpBalanceTask(String orderId, Money topUpMoney, BaseTopUpbalanceDialog dialog) {
            this.topUpMoney = topUpMoney;
            this.card = null;
            this.dialog = dialog;
            this.poCurrencies = null;
            this.cardId = 0;
            this.orderId = orderId;
        }

        /**
         * Direct mode: orderId is null, so doInBackground charges the card or card id.
         */
        private TopUpBalanceTask(Money topUpMoney, Card card, long cardId, BaseTopUpbalanceDialog dialog,
                CurrenciesResponse poCurrencies) {
            this.topUpMoney = topUpMoney;
            this.card = card;
            this.dialog = dialog;
            this.poCurrencies = poCurrencies;
            this.cardId = cardId;
            orderId = null;
        }

        @Override
        protected void onPreExecute() {
            // Set before the background work starts, so a dialog recreated mid-task knows to
            // reattach in onStart.
            dialog.waitingTopUp = true;
            ((BaseActivity) dialog.getActivity()).showProgressDialog(
                    dialog.getString(R.string.progress_pending_transaction), false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Polls get3DSAuthCompletionUrl with no pause until a result has an API URL or is
                // declined, or 14 seconds pass; exceptions are logged and the loop retries. Only a
                // URL leads to topUpBalance3DS, and a decline or a timeout gives NOT_PAID.
                if (orderId != null) {
                    PayOnlinePaymentData result = null;
                    long fullTime = 0;
                    final long startTime = System.currentTimeMillis();
                    do {
                        try {
                            result = ManagersFactory.getCommunicationManager().get3DSAuthCompletionUrl(orderId);
                        } catch (Exception ex) {
                            OSTLogger.e("get exception while checking 3DS status", ex);
                        }
                        fullTime = System.currentTimeMillis() - startTime;
                    } while ((result == null || (result.getApiUrl() == null && !result.isDeclined()))
                            && fullTime < 1000 * 14);
                    if (result != null && result.getApiUrl() != null) {
                        status = TopUpBalanceHelper.topUpBalance3DS(result.getApiUrl(), orderId);
                    } else {
                        status = CommunicationManager.TopUpStatus.NOT_PAID;
                    }
                } else {
                    // If the user's currency isn't accepted, the amount is converted to the
                    // fallback currency and rounded up to cents, for example 6.6667 becomes 6.67.
                    // topUpMoney is changed in place, so the result and any 3-D Secure retry carry
                    // the converted amount.
                    if (!poCurrencies.isUserCurrencyInCurrenciesList()) {
                        double fallbackAmount = getFallBackCurrencyAmount(topUpMoney.getAmount(), poCurrencies);
                        double roundedUpFallbackAmount = BigDecimal.valueOf(fallbackAmount).setScale(2, RoundingMode.CEILING).doubleValue();
                        topUpMoney.setAmount(roundedUpFallbackAmount);
                        topUpMoney.setCurrency(poCurrencies.getFallbackCurrency());
                    }
                    if (card != null) {
                        status = TopUpBalanceHelper.topUpBalance(topUpMoney, card);
                    } else if (cardId != 0) {
                        status = TopUpBalanceHelper.topUpBalance(topUpMoney, cardId);
                    } else {
                        // With neither a card nor an id, status stays null and the stored
                        // exception makes onPostExecute report an error.
                        e = new IllegalArgumentException();
                    }

                }

                // After a successful charge the account is reloaded. AccountChangedException
                // leaves the balance unknown, and the success toast then omits it. Any other
                // failure, when currency data exists, adds the converted top-up to the cached
                // balance and stores that locally.
                if (status == CommunicationManager.TopUpStatus.SUCCEED) {
                    try {
                        ModelsFactory.getAccountModel().updateAccountInfo();
                        accountMoney = ModelsFactory.getAccountModel().getAccountInfo().getBalance();
                    } catch (AccountModel.AccountChangedException ex2) {
                        accountMoney = null;
                    } catch (Exception ex) {
                        if (poCurrencies == null) {
                            accountMoney = null;
                        } else {
                            accountMoney = ModelsFactory.getAccountModel().getAccountInfo().getBalance();
                            // For example, 5 in a currency with rate 2.0 and a user rate of 1.0
                            // adds 5 × (2.0 / 1.0) = 10 to the balance.
                            double topupinusercurrency = getUserCurrencyAmount(topUpMoney.getAmount(), topUpMoney.getCurrency(), poCurrencies);
                            accountMoney.setAmount(accountMoney.getAmount() + topupinusercurrency);
                            ModelsFactory.getAccountModel().updateAccountBalance(accountMoney);
                        }
                    }
                } else if (status == CommunicationManager.TopUpStatus.CARD_DECLINED && status.is3DSRequired()) {
                    // The auth URL and the order id from the declined response are carried to
                    // onTopUpComplete, which opens the browser step and later polls for this
                    // order.
                    auth3DSUrl = ManagersFactory.getCommunicationManager().get3DSAuthUrl(status);
                    orderId = status.getResponse().getOrderId();
                }
            } catch (Exception e) {
                OSTLogger.e("Can not top up balance", e);
                // Any failure is stored rather than thrown, so onPostExecute shows an error dialog
                // instead of handling the status.
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null dialog means the fragment is stopped; onStart calls this again once a new
            // instance attaches.
            if (dialog != null) {
                dialog.waitingTopUp = false;
                ((BaseActivity) dialog.getActivity()).dismissProgressDialog();
                TopUpResult topUpRes = new TopUpResult();
                topUpRes.setException(e);
                topUpRes.setStatus(status);
                topUpRes.setAccountBalance(accountMoney);
                topUpRes.setTopUpMoney(topUpMoney);
                topUpRes.setPoCurrencies(poCurrencies);
                topUpRes.setAuth3DSUrl(auth3DSUrl);
                topUpRes.setOrderId(orderId);
                dialog.onTopUpComplete(topUpRes);
            }
        }

        private void setDialog(BaseTopUpbalanceDialog dialog) {
            this.dialog = dialog;
        }
    }

    @Override
    public void onTopUpComplete(TopUpResult result) {
        // An exception wins over any status: the error is shown and the dialog closes.
        if (result.getException() != null) {
            ((BaseActivity) getActivity()).showErrorDialog(result.getException());
            dismissAllowingStateLoss();
        } else {
            CommunicationManager.TopUpStatus status = result.getStatus();
            String toastText = "";
            switch (status) {
            case PENDING:
            case UNDEFINED:
                toastText = getString(R.string.error_transaction_status_undefined);
                break;
            case SUCCEED:
                Money topUpMoney = result.getTopUpMoney();
                String topUpBalanceStr = StringUtils.getRoundedMoneyAmountString(topUpMoney.getAmount()) + " " + topUpMoney.getCurrency();
                Money balance = result.getAccountBalance();
                String accountBalanceStr = "";
                if (balance != null) {
                    accountBalanceStr = getString(R.string.your_balance, balance.getAmount() + " " + balance.getCurrency());
                }
                toastText = String.format(getString(R.string.transaction_successfull), topUpBalanceStr, accountBalanceStr);
                break;
            case CARD_DECLINED:
                // The 3-D Secure flow starts instead of a toast. The order id and amount go into
                // fields kept across recreation for onActivityResult, and the dialog stays open.
                if (status.is3DSRequired()) {
                    Handler3DSActivity.startForResult(this, RESPOND_3DS_CODE, Uri.parse(result.getAuth3DSUrl()));
                    waiting3DSAuth = true;
                    startBrowserTime = System.currentTimeMillis();
                    orderId3DS = result.getOrderId();
                    this.topUpMoney = result.getTopUpMoney();
                    return;
                } else {
                    toastText = getString(R.string.error_card_declined);
                }
                break;

            case NOT_PAID:
                toastText = getString(R.string.error_transaction_failed);
                break;
            default:
                break;
            }
            if (!StringUtils.isEmpty(toastText)) {
                Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
            }
            // Only success closes the dialog, so after a decline or failure the user can retry
            // from it.
            if (status == CommunicationManager.TopUpStatus.SUCCEED) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Converts from the given currency to the user's currency by multiplying by currencyRate /
     * userRate; the same currency is returned unchanged. For example, 10 at rate 3.0 with a user
     * rate of 1.5 gives 20.
     */
    protected static double getUserCurrencyAmount(double amount, String currency, CurrenciesResponse poCurrencies) {
        double userCurrencyAmount = amount;
        Currency currencyModel = poCurrencies.getCurrencyById(currency);
        Currency userCurrencyModel = poCurrencies.getUserCurrency();
        if (!currencyModel.getId().equals(userCurrencyModel.getId())) {
            double currencyExchangeRate = currencyModel.getExchangeRate();
            double userCurrencyExchangeRate = userCurrencyModel.getExchangeRate();
            userCurrencyAmount = userCurrencyAmount * (currencyExchangeRate / userCurrencyExchangeRate);
        }
        return userCurrencyAmount;
    }

    /**
     * Converts a user-currency amount to the fallback currency by multiplying by userRate /
     * fallbackRate, for example 10 × (1.0 / 1.5) ≈ 6.6667.
     */
    protected static double getFallBackCurrencyAmount(double amount, CurrenciesResponse poCurrencies) {
        double fallBackCurrencyAmount = amount;
        Currency fallBackModel = poCurrencies.getFallbackCurrencyModel();
        Currency userCurrencyModel = poCurrencies.getUserCurrency();
        double userCurrencyExchangeRate = userCurrencyModel.getExchangeRate();
        double fallBackCurrencyExchangeRate = fallBackModel.getExchangeRate();
        fallBackCurrencyAmount = fallBackCurrencyAmount * (userCurrencyExchangeRate / fallBackCurrencyExchangeRate);

        return fallBackCurrencyAmount;
    }

    /**
     * The minimum is the larger of the currency's own minimum and the shortfall for the item. For
     * example, a minimum of 5 with a price of 12 and a balance of 4 gives 8.
     */
    protected static double getMinimumTopUpUsercurrencyAmount(String fallBackCurrencyName, ItemShort item) {
        double minTopUpAmount = CurrencyUtils.getMinimumTopUpUsercurrencyAmount(fallBackCurrencyName);
        if (item != null) {
            Money balance = ModelsFactory.getAccountModel().getAccountInfo().getBalance();
            double amountForItem = getBalanceFundsLackAmount(item.getPrice(), balance);
            if (minTopUpAmount < amountForItem) {
                minTopUpAmount = amountForItem;
            }
        }
        return minTopUpAmount;
    }

    /**
     * Returns 0 when the balance already covers the price. Otherwise it returns the shortfall rounded
     * up to cents, so 3.451 becomes 3.46. The amounts are compared as given, without converting
     * currencies.
     */
    protected static double getBalanceFundsLackAmount(Money itemPrice, Money balance) {
        // The double subtraction only checks the sign, and the shortfall is recomputed in
        // BigDecimal so the rounding works on the exact decimal values.
        double amountForItem = itemPrice.getAmount() - balance.getAmount();
        if (amountForItem < 0) {
            return 0;
        }
        // round up to 2 decimal places
        amountForItem = BigDecimal.valueOf(itemPrice.getAmount()).subtract(BigDecimal.valueOf(balance.getAmount()))
                .setScale(2, RoundingMode.CEILING).doubleValue();
        return amountForItem;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK starts an order-mode task that polls for the saved order's completion. Any
        // other result only shows a cancellation toast and leaves the dialog open.
        if (requestCode == RESPOND_3DS_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                topUpTask = new TopUpBalanceTask(orderId3DS, topUpMoney, this);
                topUpTask.execute();
            } else {
                Toast.makeText(getActivity(), getString(R.string.dialog_purch_top_up_cancled),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
