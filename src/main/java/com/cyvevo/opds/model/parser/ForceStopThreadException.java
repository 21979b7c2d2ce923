package com.cyvevo.opds.model.parser;

/**
 * Thrown from a SAX handler to end a parse once it has what it needs.
 */
public class ForceStopThreadException extends RuntimeException {
    public ForceStopThreadException() {
        super("parse stopped");
    }
}
