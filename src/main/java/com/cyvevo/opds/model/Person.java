package com.cyvevo.opds.model;

import java.io.Serializable;

/**
 * Atom person construct (author, contributor).
 */
public class Person implements Serializable {
    public String name;
    public String uri;
    public String email;
}
