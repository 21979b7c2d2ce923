package com.cyvevo.readrate;

/**
 * A ReadRate call made for a signed-in user: the access token goes with the parameters.
 */
public class RRBaseAccessTokenRequest extends RRBaseRequest {

    public RRBaseAccessTokenRequest(String accessToken, String endpoint, RRMethod method) {
        super(endpoint, method);
        addBaseParam("access_token", accessToken);
    }
}
