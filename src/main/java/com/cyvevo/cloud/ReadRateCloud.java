package com.cyvevo.cloud;

/** The review service's accounts: only their cloud id, under which the account lists show them. */
public class ReadRateCloud {
    public static String getCloudID() {
        return "readrate";
    }
}
