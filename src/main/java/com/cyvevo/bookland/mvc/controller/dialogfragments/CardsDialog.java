/*
 * Lists the user's saved payment cards in one of three modes: picking a card to top up the
 * balance, picking one to pay for an item, or picking one to delete. A static LoadAccountCardsTask
 * fetches the cards, and the currencies in the two payment modes, then hands them to whichever
 * dialog instance is attached. A static DeleteCardTask removes a card after the user confirms.
 * Because both tasks are static and the waiting flags are saved with the instance state, a
 * recreated dialog reattaches to a running task or replays the result of one that finished while
 * no dialog was attached.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.PayOnlineCardInfo;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.controller.adapter.CardsAdapterMyCards;
import com.cyvevo.bookland.mvc.controller.adapter.CardsAdapterPmtOpt;
import com.cyvevo.bookland.mvc.controller.adapter.GenericAdapter;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.FragmentUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.dialog.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CardsDialog extends DialogFragment {
    /**
     * MY_CARDS is the only mode that skips the currency fetch and turns a tap into a delete
     * confirmation; the other two modes open a card-entry dialog and close this one.
     */
    public enum DialogType { TOP_UP_BALANCE, PURCHASE, MY_CARDS };

    /**
     * Used both when showing the dialog and in deleteSavedCard to find it again, so whatever
     * instance is shown under this tag is the one that deletes.
     */
    private static final String DIALOG_TAG = CardsDialog.class.getSimpleName() + ".tag";
    /**
     * Bundle keys are prefixed with the class name; the first five are instance-state keys, while
     * ITEM_KEY, FILE_KEY and TYPE_KEY live in the arguments.
     */
    private static final String CARDS_KEY = CardsDialog.class.getSimpleName() + ".cardsKey";
    private static final String PO_CURRENCIES_KEY = CardsDialog.class.getSimpleName() + ".poCurrencies";
    private static final String WAITING_CARDS_KEY = CardsDialog.class.getSimpleName() + ".waitingCards";
    private static final String WAITING_DELETE_CARD_KEY = CardsDialog.class.getSimpleName() + ".waitingDeletecard";
    private static final String ITEM_KEY = CardsDialog.class.getSimpleName() + ".itemKey";
    private static final String FILE_KEY = CardsDialog.class.getSimpleName() + ".fileKey";
    private static final String TYPE_KEY = CardsDialog.class.getSimpleName() + ".typeKey";
    private ProgressBar progressBP;
    private View errorLL;
    private ListView cardsListVL;
    private DialogType dialogType;
    /**
     * True from a task's onPreExecute until its onPostExecute reaches a dialog, and saved across
     * recreation so the new instance knows a result is still owed.
     */
    private boolean waitingCards;
    private boolean waitingDeletCard;
    private List<PayOnlineCardInfo> cardsList;
    private ItemShort item;
    private FileModel file;
    private CurrenciesResponse poCurrencies;
    /**
     * Static so a task outlives the fragment instance that started it; the instance it reports to
     * is swapped through setDialog.
     */
    private static LoadAccountCardsTask cardsTask;
    private static DeleteCardTask deleteCardTask;
    
    public static void showDialogForPurchase(FragmentActivity activity, ItemShort item, FileModel file) {
        FragmentUtils.showDialogSafely(activity, CardsDialog.newInstance(item, file), DIALOG_TAG);
    }
    
    public static void showDialogForTopUp(FragmentActivity activity) {
        FragmentUtils.showDialogSafely(activity, CardsDialog.newInstance(DialogType.TOP_UP_BALANCE), DIALOG_TAG);
    }

    public static void showDialogForDeleteCards(FragmentActivity activity) {
        FragmentUtils.showDialogSafely(activity, CardsDialog.newInstance(DialogType.MY_CARDS), DIALOG_TAG);
    }

    /**
     * Builds on the type-only factory, which has already set the arguments bundle, so getArguments
     * here is not null.
     */
    private static CardsDialog newInstance(ItemShort item, FileModel file) {
        CardsDialog fragment = newInstance(DialogType.PURCHASE);
        fragment.getArguments().putParcelable(ITEM_KEY, item);
        fragment.getArguments().putParcelable(FILE_KEY, file);
        return fragment;
    }

    private static CardsDialog newInstance(DialogType type) {
        CardsDialog dialog = new CardsDialog();
        Bundle args = new Bundle();
        args.putSerializable(TYPE_KEY, type);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dlg);
        Bundle args = getArguments();
        // Every factory stores the type, so this is set for each instance created through them.
        dialogType = (DialogType) args.getSerializable(TYPE_KEY);
        if (dialogType == DialogType.PURCHASE) {
            dialogType = DialogType.PURCHASE;
            item = args.getParcelable(ITEM_KEY);
            file = args.getParcelable(FILE_KEY);
        }
        // Restoring the list and currencies lets onCreateView show the cards at once instead of
        // fetching them again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CARDS_KEY)) {
                cardsList = savedInstanceState.getParcelableArrayList(CARDS_KEY);
            }
            if (savedInstanceState.containsKey(PO_CURRENCIES_KEY)) {
                poCurrencies = savedInstanceState.getParcelable(PO_CURRENCIES_KEY);
            }
            waitingCards = savedInstanceState.getBoolean(WAITING_CARDS_KEY);
            waitingDeletCard = savedInstanceState.getBoolean(WAITING_DELETE_CARD_KEY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialogfragment_cards, container, false);
        progressBP = (ProgressBar) layout.findViewById(R.id.bp_progress_indicator);
        errorLL = layout.findViewById(R.id.v_error_description);
        cardsListVL = (ListView) layout.findViewById(R.id.lv_cards_list);
        errorLL.setVisibility(View.GONE);
        cardsListVL.setOnItemClickListener(onItemClickListener);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
        dialogTitle.setText(getDialogTitleId());
        // Three paths: cards already known, a fetch still owed to this dialog, or no fetch yet.
        if (cardsList != null) {
            setUIByCardsTaskState(false);
            populateCardsList();
        } else {
            if (waitingCards) {
                if (cardsTask != null) {
                    cardsTask.setDialog(this);
                    // A task that finished while detached returned early from onPostExecute
                    // because its dialog was null; calling it again now delivers the results it
                    // kept in its fields.
                    if (cardsTask.getStatus() == AsyncTask.Status.FINISHED) {
                        cardsTask.onPostExecute(null);
                    } else {
                        setUIByCardsTaskState(true);
                    }
                } else {
                    // The flag survived but the static task is gone, as when the process was
                    // recreated, so the fetch starts over.
                    cardsTask = new LoadAccountCardsTask(this);
                    cardsTask.execute();
                }
            } else {
                cardsTask = new LoadAccountCardsTask(this);
                cardsTask.execute();
            }
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The delete task is reattached here rather than in onCreateView, matching onStop, which
        // detaches it.
        if (waitingDeletCard) {
            if (deleteCardTask != null) {
                deleteCardTask.setDialog(this);
                if (deleteCardTask.getStatus() == AsyncTask.Status.FINISHED) {
                    deleteCardTask.onPostExecute(null);
                }
            } else {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cardsList != null) {
            outState.putParcelableArrayList(CARDS_KEY, (ArrayList<PayOnlineCardInfo>) cardsList);
        }
        if (poCurrencies != null) {
            outState.putParcelable(PO_CURRENCIES_KEY, poCurrencies);
        }
        outState.putBoolean(WAITING_CARDS_KEY, waitingCards);
        outState.putBoolean(WAITING_DELETE_CARD_KEY, waitingDeletCard);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running task is detached; a finished one keeps its reference until onStart
        // replays it.
        if (deleteCardTask != null && deleteCardTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteCardTask.setDialog(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load task is detached with the views it updates, and reattached in onCreateView.
        if (cardsTask != null && cardsTask.getStatus() == AsyncTask.Status.RUNNING) {
            cardsTask.setDialog(null);
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cardsTask != null && cardsTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Per AsyncTask, a task cancelled before it finishes does not run onPostExecute, so no
            // card-entry dialog opens after the user backs out.
            cardsTask.cancel(true);
        }
    }
    
    private void setUIByCardsTaskState(boolean running) {
        cardsListVL.setVisibility(running ? View.GONE : View.VISIBLE);
        progressBP.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    /**
     * MY_CARDS uses its own adapter; the payment modes use an adapter whose first row adds a new
     * card, which onItemClickListener relies on.
     */
    private void populateCardsList() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Dlg);
        GenericAdapter adapter;
        if (dialogType == DialogType.MY_CARDS) {
            adapter = new CardsAdapterMyCards(ctw, cardsList);
        } else {
            adapter = new CardsAdapterPmtOpt(ctw, cardsList);
        }
        cardsListVL.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (dialogType == DialogType.MY_CARDS) {
                PayOnlineCardInfo card = (PayOnlineCardInfo) parent.getItemAtPosition(position);
                String message = getString(R.string.dialog_my_cards_delete_conf_message);
                Bundle args = new Bundle();
                // The same "card_info" key that deleteSavedCard reads back once the confirmation
                // is answered.
                args.putParcelable("card_info", card);
                ConfirmDialogFragment.showDialog(getActivity(),
                        BaseActivity.DIALOG_DELETE_SAVED_CARD_CONFIRM_ID, null, message, args);
            } else {
                // the first row is "add new card", saved cards follow
                if (position == 0) {
                    if (dialogType == DialogType.PURCHASE) {
                        AddCardDialog.showDialog(getActivity(), poCurrencies, item, file);
                    } else {
                        AddCardDialog.showDialog(getActivity(), poCurrencies);
                    }
                } else {
                    // Shifted by one for the "add new card" row: a tap on position 3 picks
                    // cardsList.get(2).
                    PayOnlineCardInfo card = cardsList.get(position - 1);
                    if (dialogType == DialogType.PURCHASE) {
                        ExistingCardDialog.showDialog(getActivity(), poCurrencies, card, item, file);
                    } else {
                        ExistingCardDialog.showDialog(getActivity(), poCurrencies, card);
                    }
                }
                // Reached in both payment branches, after the next dialog has been requested.
                dismissAllowingStateLoss();
            }
        }
    };

    private static class LoadAccountCardsTask extends AsyncTask<Void, Void, Void> {
        private CardsDialog dialog;
        private List<PayOnlineCardInfo> cards;
        private CurrenciesResponse currencies;
        private final DialogType dialogType;
        private Exception e;

        private LoadAccountCardsTask(CardsDialog dialog) {
            this.dialog = dialog;
            // Copied at construction so doInBackground never reads the fragment from the worker
            // thread.
            this.dialogType = dialog.dialogType;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread right after execute, while dialog still points at the
            // creator.
            dialog.setUIByCardsTaskState(true);
            dialog.waitingCards = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                cards = ManagersFactory.getCommunicationManager().getAccountPayOnlineCards();
                if (dialogType != DialogType.MY_CARDS) {
                    currencies =
                            ManagersFactory.getCommunicationManager().getPayOnlineCurrencies();
                }
                if (dialogType == DialogType.TOP_UP_BALANCE) {
                    // Only top-up refreshes the account info alongside the cards.
                    ModelsFactory.getAccountModel().updateAccountInfo();
                }
            } catch (Exception e) {
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Detached: the results stay in this task's fields until a recreated dialog replays
            // this method.
            if (dialog == null) return;

            dialog.waitingCards = false;
            if (e != null) {
                ((BaseActivity) dialog.getActivity()).showErrorDialog(e);
                dialog.dismissAllowingStateLoss();
            } else if (this.cards.isEmpty()) {
                switch (dialog.dialogType) {
                    case TOP_UP_BALANCE:
                        AddCardDialog.showDialog(dialog.getActivity(), currencies);
                        break;
                    case PURCHASE:
                        AddCardDialog.showDialog(dialog.getActivity(), currencies, dialog.item,
                                dialog.file);
                        break;
                    case MY_CARDS:
                        dialog.showEmptyListToast();
                        break;
                }
                dialog.dismissAllowingStateLoss();
            } else {
                dialog.setUIByCardsTaskState(false);
                // Null in MY_CARDS mode, where the currencies are never fetched.
                dialog.poCurrencies = this.currencies;
                dialog.cardsList = this.cards;
                dialog.populateCardsList();
            }
        }

        private void setDialog(CardsDialog dialog) {
            this.dialog = dialog;
        }
    }

    private static class DeleteCardTask extends AsyncTask<Void, Void, Void> {
        private CardsDialog dialog;
        private PayOnlineCardInfo poCardInfo;
        private boolean cardDeleted;
        private Exception e;

        /**
         * The dialog is set separately, and deleteCard does that before execute because
         * onPreExecute dereferences it.
         */
        private DeleteCardTask(PayOnlineCardInfo poCardInfo) {
            this.poCardInfo = poCardInfo;
        }

        @Override
        protected void onPreExecute() {
            ((BaseActivity) dialog.getActivity()).showProgressDialog(
                    dialog.getString(R.string.progress_loading), false);
            dialog.waitingDeletCard = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt during this pause, like any failure of the request, is stored in e
                // and reported in onPostExecute.
                TimeUnit.SECONDS.sleep(3);
                cardDeleted =
                        ManagersFactory.getCommunicationManager().deleteAccountPayOnlineCard(
                                poCardInfo.getId());
            } catch (Exception e) {
                OSTLogger.e("Could not delete card", e);
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog == null) return;

            ((BaseActivity) dialog.getActivity()).dismissProgressDialog();
            if (e != null) {
                ((BaseActivity) dialog.getActivity()).showErrorDialog(e);
            } else {
                // Without an exception, a false result from the request still gives the user a
                // "deletion failed" toast.
                int msgId =
                        cardDeleted ?
                        R.string.dialog_my_cards_card_deleted :
                        R.string.dialog_my_cards_card_deletion_failed;
                String message = dialog.getString(msgId);
                Toast.makeText(dialog.getActivity(), message, Toast.LENGTH_SHORT).show();
                if (cardDeleted) {
                    dialog.deleteCardFromList(poCardInfo);
                }
            }

            dialog.waitingDeletCard = false;
            // Clearing the static reference lets onStart tell a finished deletion from one still
            // in progress.
            deleteCardTask = null;
        }

        private void setDialog(CardsDialog dialog) {
            this.dialog = dialog;
        }
    }
    
    private void deleteCard(PayOnlineCardInfo poCardInfo) {
        deleteCardTask = new DeleteCardTask(poCardInfo);
        deleteCardTask.setDialog(this);
        deleteCardTask.execute();
    }

    private void deleteCardFromList(PayOnlineCardInfo poCardInfo) {
        // List.remove matches by equals, so the card passed through the confirmation bundle must
        // compare equal to the listed one to be removed.
        cardsList.remove(poCardInfo);
        ((BaseAdapter) cardsListVL.getAdapter()).notifyDataSetChanged();
        // Deleting the last card leaves nothing to show, so the dialog closes with the empty-list
        // toast.
        if (cardsList.isEmpty()) {
            showEmptyListToast();
            dismissAllowingStateLoss();
        }
    }

    private void showEmptyListToast() {
        String message = getString(R.string.dialog_my_cards_empty_list);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private int getDialogTitleId() {
        // Falls back to the payment-options title if the switch matches no case.
        int titleId = R.string.dialog_po_title_payment_options;
        switch (dialogType) {
            case TOP_UP_BALANCE:
                titleId = R.string.dialog_po_title_top_up;
                break;
            case PURCHASE:
                titleId = R.string.dialog_po_title_payment_options;
                break;
            case MY_CARDS:
                titleId = R.string.dialog_po_title_my_cards;
                break;
        }
        return titleId;
    }
    
    /**
     * Entry point used once the delete confirmation is answered; it finds the shown dialog by
     * DIALOG_TAG and starts its DeleteCardTask.
     */
    public static void deleteSavedCard(FragmentActivity activity, Bundle args) {
        try {
            CardsDialog currentDialog = (CardsDialog)
                    activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
            // If no dialog is shown under the tag, the resulting exception is caught below and
            // only printed.
            currentDialog.deleteCard((PayOnlineCardInfo) args.getParcelable("card_info")); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
