package com.cyvevo.adobeDrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The DRM activation goes to the licence server, which always refuses: nothing is activated and the reason reaches the screen's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the sandbox the other tests load the native library in
public class AdobeDrmJniTest {
    @Before
    public void loadNative() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("pelrira");
    }

    @Test
    public void activationIsRefused() {
        final String[] error = new String[1];
        AdobeDrmJni drm = new AdobeDrmJni(new AdobeDrmMessageCallBack() {
            public void errorMessageAdobeDrmCallback(String msg) { error[0] = msg; }
            public void stateProgressChange(StateProgress state, float progress) { }
            public void downloadComplete(String path) { }
        });
        assertFalse(drm.activate("SN0001", "https://example.invalid/devices", "code"));
        assertEquals("E_LIC_SERVER_REFUSED", error[0].split(" ")[0]);
        assertNull(drm.getActivations());
        assertFalse("no fulfilment without an activation", drm.runLoanReturnAdobeDRM("/tmp/book.acsm"));
    }
}
