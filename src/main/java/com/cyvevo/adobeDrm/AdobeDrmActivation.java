package com.cyvevo.adobeDrm;

/** One activation of the device for an ACSM DRM account, as the native side lists it. */
public class AdobeDrmActivation {
    public final String user_id;
    public final String device_id;
    public final String authority;
    public final String user_name;
    /** The row id of the activation in a list: a hash of its user and device. */
    public final long hash_id;

    public AdobeDrmActivation(String user_id, String device_id, String authority, String user_name) {
        this.user_id = user_id;
        this.device_id = device_id;
        this.authority = authority;
        this.user_name = user_name;
        this.hash_id = (user_id + "/" + device_id).hashCode();
    }
}
