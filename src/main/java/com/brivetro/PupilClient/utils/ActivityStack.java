/*
 * Keeps one process-wide stack of activities so other code can finish all of them, or all but the
 * most recently pushed one. The stack is static and shared by every caller, and push creates it
 * the first time it runs. getActivityCount reports 0 until then.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    /**
     * Static, so every instance and the static count share the same stack, which stays null until
     * the first push.
     */
    private static Stack<Activity> activities;

    private ActivityStack() {

    }

    public static int getActivityCount() {
        return activities == null ? 0 : activities.size();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity task) {
        if (activities == null) {
            activities = new Stack<>();
        }
        if (task != null) {
            activities.add(task);
        }

    }

    public void removeActivity(Activity task) {
        if (task != null) {
            activities.remove(task);
        }
    }

    /**
     * Finishes entries from the bottom up and returns at the last index, so only the most recently
     * pushed activity is left running. Entries stay in the stack. Example: with three entries,
     * indices 0 and 1 are finished, and at i = 2 the loop returns.
     */
    public void finishAllButTop() {
        if (activities != null && activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                if ((i + 1) == activities.size()) {
                    return;
                }
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
        }
    }

    public void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public Activity getTopActivity() {
        return activities.lastElement();
    }

}
