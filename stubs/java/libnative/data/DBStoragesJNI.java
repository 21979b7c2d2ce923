package libnative.data;

/**
 * Stand-in for the native library's cloud-store table loader (implemented by stubs/native).
 * Returns core.proto.ProtoTable bytes, or null when the database can't be opened.
 */
public final class DBStoragesJNI {
    private DBStoragesJNI() {
    }

    public static native byte[] loadDbStoreIDs0(String dbFile, String customAccount, String userJson);
}
