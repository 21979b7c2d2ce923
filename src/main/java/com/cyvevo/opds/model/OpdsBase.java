package com.cyvevo.opds.model;

import java.io.Serializable;
import java.util.List;

/**
 * The elements an Atom feed and an Atom entry share; lists stay null until their first element.
 */
public class OpdsBase implements Serializable {
    public String id;
    public OpdsText title;
    public String updated;
    public OpdsText rights;
    public List<Person> authors;
    public List<Category> categories;
    public List<Person> contributors;
    public List<OpdsLink> links;
}
