package com.cyvevo.bookshelf.lib;

import com.cyvevo.opds.model.price.Price;

import java.io.Serializable;
import java.util.List;

/** Catalog metadata of a book (an OPDS entry, a store or online-books volume); it travels with its Book. */
public interface MetaI extends Serializable {

    /** A person (or firm) named by the entry, with the roles they had. */
    interface Author {
        String getName();

        String getRoles();

        String getFirstName();

        String getLastName();

        String getEmail();

        String getISNI();

        String getURL();
    }

    String getEntryId();

    String getEntrySku();

    String getEntryBooktype();

    String getTitle();

    /** The store account (its store name) the entry comes from, if any. */
    String getCloudAccount();

    List<Author> getAuthors();

    List<Author> getContributors();

    List<Author> getPublishers();

    List<String> getGenres();

    List<String> getSeries();

    /** URNs (ISBN ...). */
    List<String> getIdentifiers();

    String getSummary();

    Text getAnnotation();

    String getDatePublished();

    String getLanguage();

    Price getPrice();

    List<String> getThumbnailUrls();

    List<LinkT> getHtmlLinks();

    List<LinkT> getAcquisitionLinks();

    /** The address that relative links of the entry resolve against; none outside a catalog. */
    default String getBaseUrl() {
        return null;
    }
}
