/*
 * Holds fixed integer resource ids for two drawable images as static constants.
 */
package com.pelrira.features.node_login;

public abstract class R$drawable {
    public static final int brand_pelrira_cloud_logo = 2131231020;
    public static final int nav_back_arrow = 2131232691;
}
