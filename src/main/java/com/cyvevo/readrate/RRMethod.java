package com.cyvevo.readrate;

/**
 * HTTP methods of the ReadRate API.
 */
public enum RRMethod {
    GET,
    POST,
    PUT,
    DELETE
}
