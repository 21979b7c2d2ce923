package com.cyvevo.opds.manager;

import java.util.Set;

/** The user's catalog list: addresses, titles and the credentials a catalog asked for. */
public interface ICatalogOperationManager {
    String getLogin(long catalogId);

    String getPassword(long catalogId);

    void updateLoginPassword(long catalogId, String login, String password);

    /** Adds a catalog; its id, or -1 when it can't be added. */
    long insertOpdsDirectory(String mainUrl, String title);

    boolean updateOpdsDirectoryUrlTitle(long catalogId, String mainUrl, String title);

    /** Deletes the catalogs whose ids the set holds. */
    boolean deleteOpdsDirectories(Set set);
}
