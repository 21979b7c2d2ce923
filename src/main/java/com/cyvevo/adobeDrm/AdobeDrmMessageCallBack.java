package com.cyvevo.adobeDrm;

/** What the native DRM side reports while it activates, fulfils or returns a loan. */
public interface AdobeDrmMessageCallBack {
    void errorMessageAdobeDrmCallback(String errorMessage);

    void stateProgressChange(StateProgress state, float progress);

    void downloadComplete(String filePath);
}
