package com.cyvevo.readrate;

/**
 * A signed-in call about one book: the endpoint is "<endpoint>/<book id>/<action>".
 */
public class RRBaseAccessTokenBookIdRequest extends RRBaseAccessTokenRequest {

    public RRBaseAccessTokenBookIdRequest(String accessToken, String endpoint, RRMethod method,
                                          String bookUid, String action) {
        super(accessToken, endpoint + "/" + bookUid + "/" + action, method);
    }
}
