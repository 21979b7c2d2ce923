package libnative;

/**
 * Stand-in for the native library's LCP licence bridge (implemented by stubs/native). No licence
 * server is reachable here, so keys and licences are always refused.
 */
public final class LCPJNI {
    private LCPJNI() {
    }

    public static native boolean setUserKeys0(String secureDir, String deviceId, String[] keys);

    public static native String getUserKeyTextHint0(long licenseHandler);

    public static native boolean addLicenseFile0(String bookPath, String licensePath);
}
