/*
 * Maps a module id from 2 to 11 to one CourseUtils.getAuthStatus lookup with a fixed pair of
 * numbers. When that lookup returns 0, it hands a fixed code to UpgradeHelper and returns true.
 * Any other status, or any id outside that range, returns false without touching UpgradeHelper.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

public class StageAccessChecker {

    private Context context;
    /**
     * Created once per checker and used only when a status lookup returns 0.
     */
    private UpgradeHelper stateStore;

    public StageAccessChecker(Context context) {
        this.context = context;
        this.stateStore = new UpgradeHelper(context);
    }

    /**
     * A true result means a status of 0 was found and stateStore has already been called for it;
     * callers see no other detail.
     */
    public boolean checkAccess(int moduleId) {
        switch (moduleId) {
            case 2:
                if (CourseUtils.getAuthStatus(context, 6, 2) == 0) {
                    stateStore.handleUpgrade(0);
                    return true;
                }
                break;
            case 3:
                if (CourseUtils.getAuthStatus(context, 2, 2) == 0) {
                    stateStore.handleUpgrade(3);
                    return true;
                }
                break;
            case 4:
                if (CourseUtils.getAuthStatus(context, 5, 2) == 0) {
                    stateStore.handleUpgrade(1);
                    return true;
                }
                break;
            case 5:
                if (CourseUtils.getAuthStatus(context, 1, 2) == 0) {
                    stateStore.handleUpgrade(6);
                    return true;
                }
                break;
            case 6:
                if (CourseUtils.getAuthStatus(context, 2, 1) == 0) {
                    stateStore.handleUpgrade(8);
                    return true;
                }
                break;
            // Cases 7 to 9 share the second lookup argument 8 and differ only in the first. Cases
            // 6 to 10 all pass 8 to handleUpgrade.
            case 7:
                if (CourseUtils.getAuthStatus(context, 13, 8) == 0) {
                    stateStore.handleUpgrade(8);
                    return true;
                }
                break;
            case 8:
                if (CourseUtils.getAuthStatus(context, 14, 8) == 0) {
                    stateStore.handleUpgrade(8);
                    return true;
                }
                break;
            case 9:
                if (CourseUtils.getAuthStatus(context, 15, 8) == 0) {
                    stateStore.handleUpgrade(8);
                    return true;
                }
                break;
            case 10:
                if (CourseUtils.getAuthStatus(context, 13, 2) == 0) {
                    stateStore.handleUpgrade(8);
                    return true;
                }
                break;
            // The only case that calls checkBuyStatus instead of handleUpgrade.
            case 11:
                if (CourseUtils.getAuthStatus(context, 8, 1) == 0) {
                    stateStore.checkBuyStatus(13);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
