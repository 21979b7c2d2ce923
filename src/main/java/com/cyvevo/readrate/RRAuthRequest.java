/*
 * Request for the auth endpoint, sent with the GET method.
 */
package com.cyvevo.readrate;

public class RRAuthRequest extends RRBaseRequest {

    public RRAuthRequest() {
        super("auth", RRMethod.GET);
    }
}
