package com.cyvevo.adobeDrm;

/** One activation of the device for an ACSM DRM account, as the native side lists it. */
public class AdobeDrmActivation {
    public final String user_id;
    public final String device_id;
    public final String authority;
    public final String user_name;

    public AdobeDrmActivation(String user_id, String device_id, String authority, String user_name) {
        this.user_id = user_id;
        this.device_id = device_id;
        this.authority = authority;
        this.user_name = user_name;
    }
}
