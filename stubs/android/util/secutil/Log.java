/*
 * STAND-IN for the phone maker's platform logger (android.util.secutil.Log), which only its own
 * system images have. Writes through android.util.Log; secD is its debug line for private data.
 */
package android.util.secutil;

public final class Log {
    private Log() {
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int secD(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int secI(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int secE(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int secW(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }
}
