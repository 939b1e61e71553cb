// Stand-in for JPush's JPushInterface: a push service that connects nowhere and only logs the alias.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    private JPushInterface() {
    }

    /** There is no push connection to set up. */
    public static void init(Context context) {
    }

    /**
     * This is empty here, while JPush's onResume feeds its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.d(TAG, "alias " + alias + " (sequence " + sequence + ")");
    }
}
