package com.cyvevo.opds.model;

import java.io.Serializable;

/**
 * Atom category: scheme, term and the human-readable label.
 */
public class Category implements Serializable {
    public String scheme;
    public String term;
    public String label;
}
