// Stand-in for xUtils 3's x: a small working replacement that hands out the HTTP manager.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {

    private static final HttpManager HTTP_MANAGER = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP_MANAGER;
    }

    public static class Ext {

        private Ext() {
        }

        /** Nothing to set up here: the replacement keeps its cookies in memory and needs no database. */
        public static void init(Application app) {
        }
    }
}
