// Stand-in for xUtils3's org.xutils.BuildConfig (not served by Maven Central): the library's
// build flag, false as in a release build of the library.
package org.xutils;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
