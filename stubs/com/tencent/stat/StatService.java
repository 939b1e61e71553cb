// Stand-in for Tencent MTA's StatService: a statistics service that sends nothing and only logs reports.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public final class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    /** Page statistics are not kept. */
    public static void onResume(Context context) {
    }

    /** Page statistics are not kept. */
    public static void onPause(Context context) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
        Log.d(TAG, "monitor " + monitor.interfaceName
                + ": result " + monitor.resultType
                + ", return code " + monitor.returnCode
                + ", " + monitor.millisecondsConsume + " ms");
    }
}
