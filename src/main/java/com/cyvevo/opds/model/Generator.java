/*
 * Serializable holder for a feed generator's uri and version strings.
 */
package com.cyvevo.opds.model;

import java.io.Serializable;

public class Generator implements Serializable {
    public String uri;
    public String version;
}
