// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.PlayerFactory (not served by Maven
// Central): which IPlayerManager kind GSYVideoManager makes (SystemPlayerManager unless set).
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {

    /**
     * Defaults to SystemPlayerManager in this stub; the library's factory falls back to
     * IjkPlayerManager.
     */
    private static Class<? extends IPlayerManager> playManager = SystemPlayerManager.class;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + playManager, e);
        }
    }
}
