/*
 * Static holders for the store's shared managers. The communication and preferences managers are
 * each created lazily, once, with double-checked locking on the class. The volatile fields make a
 * fully built instance visible to other threads. The network and books-DB managers are delegated
 * to their own getInstance on each call.
 */
package com.cyvevo.bookland.managers;

import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.network.NetworkManager;
import com.cyvevo.bookland.util.ApplicationContainer;

/** The older store's single managers: network, REST client, preferences and the books-DB binding. */
public class ManagersFactory {
    private static volatile CommunicationManager communicationManager;
    private static volatile PreferencesManager preferencesManager;

    public static NetworkManager getNetworkManager() {
        return NetworkManager.getInstance(ApplicationContainer.getContext());
    }

    public static CommunicationManager getCommunicationManager() {
        if (communicationManager == null) {
            synchronized (ManagersFactory.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances.
                if (communicationManager == null) communicationManager = new CommunicationManager(getNetworkManager());
            }
        }
        return communicationManager;
    }

    public static PreferencesManager getPrefferencesmanager() {
        if (preferencesManager == null) {
            synchronized (ManagersFactory.class) {
                if (preferencesManager == null) preferencesManager = new PreferencesManager();
            }
        }
        return preferencesManager;
    }

    public static BookRequestDbManager getBookRequestDbManager() {
        return BookRequestDbManager.getInstance();
    }
}
