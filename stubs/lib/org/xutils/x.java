// Stand-in for xUtils3's org.xutils.x (not served by Maven Central): the entry point the app calls,
// x.Ext.init/setDebug, x.http() and x.image().
package org.xutils;

import android.app.Application;

public final class x {

    private x() {
    }

    /** The application handed to Ext.init, or null before it. */
    public static Application app() {
        return Ext.app;
    }

    public static boolean isDebug() {
        return Ext.debug;
    }

    public static HttpManager http() {
        return HttpManager.INSTANCE;
    }

    public static ImageManager image() {
        return ImageManager.INSTANCE;
    }

    public static class Ext {
        private static Application app;
        private static boolean debug;

        private Ext() {
        }

        public static void init(Application app) {
            Ext.app = app;
        }

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
