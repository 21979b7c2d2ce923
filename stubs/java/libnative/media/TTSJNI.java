package libnative.media;

/**
 * Stand-in for the native library's text-to-speech bridge (implemented by stubs/native). It holds
 * the state the reader gives it; speech itself is Android's.
 */
public final class TTSJNI {
    private TTSJNI() {
    }

    public static native void setScrManager0(long ttsPtr, long scrManagerPtr);

    /** Commands: 1 voice, 2 play, 3 pause, 4 stop, 5 next. */
    public static native boolean actorCommand0(long ttsPtr, int command, String arg1, String arg2);

    public static native void setBufferSize0(long ttsPtr, int chars);

    public static native void setLocation0(long ttsPtr, String location);

    public static native void setInitialized0(long ttsPtr, boolean initialized);
}
