/*
 * Holds the integer identifier of the opds_divider_height dimension resource.
 */
package com.cyvevo.opds;

public abstract class R$dimen
{
    public static final int opds_divider_height = 2131166467;
}
