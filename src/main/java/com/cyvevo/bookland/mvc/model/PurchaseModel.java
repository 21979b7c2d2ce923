package com.cyvevo.bookland.mvc.model;

import android.os.Handler;
import android.os.Looper;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.Item;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *
 * Model intended to perform book purchases and notify listeners about owned items.
 *
 */
public class PurchaseModel {

    public interface PurchaseListener{
        void onItemOwned(Item item, FileModel file);
    }

    /**
     * A plain list: add and remove must happen on the main thread, where notifications iterate it.
     */
    private List<PurchaseListener> listeners = new ArrayList<PurchaseListener>();
    private Handler handler = new Handler(Looper.getMainLooper());

    PurchaseModel() {
    }

    /**
     * Executes directly on the thread it was called on. So be carefull. 
     */
    public Item purchaseItem(String isbn, long typeId) throws IOException, JSONException, AccountModel.AccountChangedException, InterruptedException {
        // Network call on the caller's thread; do not call it from the main thread.
        Item item = ManagersFactory.getCommunicationManager().purchase(isbn, typeId);

        if (item != null) {
            FileModel file = null;
            for (FileModel fileModel : item.getFiles()) {
                // file stays null if no file has the requested type id; listeners receive that
                // null.
                if (fileModel.getId() == typeId) {
                    file = fileModel;
                    break;
                }
            }
            notifyItemOwned(item, file);
        }
        return item;
    }

    /**
     * Registers given listener.
     * @param listener listener to register
     */
    public void addListener(PurchaseListener listener){
        listeners.add(listener);
    }

    /**
     * Removes given listener.
     * @param listener listener to remove
     */
    public void removeListener(PurchaseListener listener){
        listeners.remove(listener);
    }

    private void notifyItemOwned(final Item item, final FileModel file){
        // Listeners are always called on the main thread, whatever thread made the purchase.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PurchaseListener listener : listeners) {
                    listener.onItemOwned(item, file);
                }
            }
        });
    }
}
