/*
 * Serializable acquisition format type with a recursive list of nested subformats.
 */
package com.cyvevo.opds.model;

import java.io.Serializable;
import java.util.List;

public class IndAcq implements Serializable {
    public String type;
    public List<IndAcq> subformats;
}
