/*
 * Builds a POST quote request for one book from an access token and book UID; the setters store
 * quote text, comment and social networks as base parameters.
 */
package com.cyvevo.readrate;

public class RRQuoteRequest extends RRBaseAccessTokenBookIdRequest {

    public RRQuoteRequest(String accessToken, String bookUid) {
        super(accessToken, "books", RRMethod.POST, bookUid, "quote");
        // When getSocialNetworks finds no stored value, an explicit null for social_networks is
        // passed to addBaseParam.
        if(getSocialNetworks() == null) {
            addBaseParam("social_networks", null);
        }
    }

    /**
     * Stores the quote under the "text" key.
     */
    public void setQuote(String quote) {
        addBaseParam("text", quote);
    }

    public void setComment(String comment) {
        addBaseParam("comment", comment);
    }

    public void setSocialNetworks(String socialNetworks) {
        addBaseParam("social_networks", socialNetworks);
    }

    public String getSocialNetworks() {
        return (String) getBaseParams().get("social_networks");
    }
}
