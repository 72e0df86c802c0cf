/*
 * Carries one homework item's launch values from loadTestList until the download helper calls
 * back, then picks the practice screen by practice type. Nothing happens while
 * ActivityManager.isAppVisible is true. Types 10 and 30 first need storage access and then a
 * RECORD_AUDIO request, whose callback opens the auto-test or recite screen. Every other type goes
 * straight to CardTestLauncher.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.util.List;

/**
 * Holds one item's launch values for ResourceDownloader.downloadPracticeTests. The launch happens in
 * onCancel; onSelected only shows a toast with the path.
 */
class StartPracticeCallback implements InputListener {
    final FragmentHomeworkWyt homeworkFragment;
    /**
     * Index into homeworkFragment.homeworks that is read again at launch; if the list is reloaded
     * in between, it refers to whatever item is then at that index.
     */
    final int position;
    final String workId;
    final boolean isVip;
    final boolean isSubmitted;
    final boolean isEnded;
    final PracticeTestsBean bean;
    final String config;
    /**
     * Test ids for most types and word keys for types 10 and 30; built as an ArrayList, which
     * ReciteLaunchCallback relies on when casting.
     */
    final List testIds;
    final boolean isType50;
    final boolean isType101;
    final int homeworkModel;
    /**
     * Practice limit from parseMaxTimes, which is Integer.MAX_VALUE when the config gives 0.
     */
    final int maxTimes;
    final boolean scoreDisplay;
    /**
     * Practice time in whole minutes, taken from seconds by integer division.
     */
    final int minutes;
    final String title;
    final String unitIds;
    /**
     * launchTest's mode argument, which its callers fill with timeRemaining.
     */
    final int mode;

    StartPracticeCallback(FragmentHomeworkWyt homeworkFragment, int position, String workId, boolean isVip, boolean isSubmitted, boolean isEnded, PracticeTestsBean bean, String config, List testIds, boolean isType50, boolean isType101, int homeworkModel,int maxTimes, boolean scoreDisplay, int minutes, String title, String unitIds, int mode) {
        this.homeworkFragment = homeworkFragment;
        this.position = position;
        this.workId = workId;
        this.isVip = isVip;
        this.isSubmitted = isSubmitted;
        this.isEnded = isEnded;
        this.bean = bean;
        this.config = config;
        this.testIds = testIds;
        this.isType50 = isType50;
        this.isType101 = isType101;
        this.homeworkModel = homeworkModel;
        this.maxTimes = maxTimes;
        this.scoreDisplay = scoreDisplay;
        this.minutes = minutes;
        this.title = title;
        this.unitIds = unitIds;
        this.mode = mode;
    }

    @Override
    public void onSelected(String path) {
        Toast.makeText(homeworkFragment.activity, path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {

            if (!ActivityManager.isAppVisible) {
                if ("10".equals(homeworkFragment.homeworks.get(position).getPracticeType())) {
                    // Storage access counts as missing on API 22 to 29 without
                    // WRITE_EXTERNAL_STORAGE, or on API 30 and up without all-files access; API 21
                    // and below skip the check. For example, API 29 is tested by the first clause
                    // and API 30 by the second.
                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(homeworkFragment.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())) {

                        // Without storage access, only the permission dialog is shown and the
                        // practice does not start.
                        new ResourceDownloader(homeworkFragment.getActivity()).showPermissionDialog("0");
                    } else {
                        ActivityManager activityManager = (ActivityManager) homeworkFragment.getActivity();
                        // The cast throws ClassCastException unless the host activity is this
                        // app's ActivityManager.
                        activityManager.requestPermissionWithMessage(android.Manifest.permission.RECORD_AUDIO, "0", new AutoTestLaunchCallback(this));
                    }
                } else if ("30".equals(homeworkFragment.homeworks.get(position).getPracticeType())) {

                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(homeworkFragment.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())) {

                        new ResourceDownloader(homeworkFragment.getActivity()).showPermissionDialog("0");
                    } else {
                        ActivityManager activityManager = (ActivityManager) homeworkFragment.getActivity();
                        activityManager.requestPermissionWithMessage(android.Manifest.permission.RECORD_AUDIO, "0", new ReciteLaunchCallback(this));
                    }
                } else {
                    if (!ActivityManager.isAppVisible) {
                        // Every other practice type starts the card test directly with all the
                        // held values and no permission request.
                        CardTestLauncher.startPractice(homeworkFragment.activity, workId, isType50, isVip, isType101, homeworkModel,maxTimes,scoreDisplay, minutes, bean, isEnded, isSubmitted, title, unitIds, config, false,homeworkFragment.homeworks.get(position).getPracticeType(),mode,homeworkFragment.homeworks.get(position).getPracticeTimes());
                    }
                }
            }
    }
}
