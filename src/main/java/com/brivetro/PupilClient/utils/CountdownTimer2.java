/*
 * Drives a once-per-second minutes:seconds timer on an Android Handler, counting either from a
 * given time down to 00:00 or from 00:00 up to a given time. start turns the inputs into a current
 * value (minutes, seconds) and a finish value (startMinutes, startSeconds), then posts the
 * Runnable r. r formats and reports the current value, steps it, and reposts itself until the
 * value equals the finish value. stop clears pending posts and nulls the handler; while it stays
 * null, neither start nor r posts anything.
 */
package com.brivetro.PupilClient.utils;

import android.os.Handler;

public class CountdownTimer2 {

    private boolean countUp = false;

    private int startMinutes = -1;
    private int startSeconds = -1;
    private int seconds = -1;
    private int minutes = -1;
    private int tickCount = 0;

    private String secondsText;
    private String minutesText;
    private String timeText;
    private TimerListener listener;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object, and every tick and listener call runs on that thread.
     */
    Handler handler = new Handler();

    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        tickCount = 0;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public interface TimerListener {
        void onTick(String time);
        void onUpdate(String minutesText, String secondsText);
        void onFinish();
    }

    private void tickDown() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
        }
    }


    private void tickUp() {
        seconds++;
        if (seconds > 59) {
            minutes++;
            seconds = 0;
        }
    }

    private void updateTexts() {
        secondsText = String.format("%02d", seconds);
        if (minutes < 100) {
            minutesText = String.format("%02d", minutes);
        } else {
            minutesText = String.format("%03d", minutes);
        }
        timeText = spaceChars(minutesText + ":" + secondsText);
    }

    public String spaceChars(String timerText) {
        int len = timerText.length();
        char[] buff = new char[len << 1];
        int i = 0;
        // j is always 2*i, so character i lands at buff[2i] with a space after it, and trim drops
        // the final trailing space; "05:09" becomes "0 5 : 0 9".
        for (int j = 0; i < len; j = ++i << 1) {
            buff[j] = timerText.charAt(i);
            buff[(j + 1)] = ' ';
        }
        return new String(buff).trim();
    }

    Runnable r = new Runnable() {

        @Override
        public void run() {
            tickCount++;
            // The value is reported before it is stepped, so the finish value itself is never
            // shown. Counting up to 0:02 reports 00:00 and 00:01, then the step reaches 0:02 and
            // onFinish fires in place of a repost.
            updateTexts();
            if (listener != null) {
                listener.onTick(timeText);
                listener.onUpdate(minutesText, secondsText);
            }
            // countUp true steps downward and false steps upward, matching where start placed the
            // finish value.
            if (countUp) {
                tickDown();
            } else {
                tickUp();
            }

            if (minutes == startMinutes && seconds == startSeconds) {
                if (listener != null) {
                    listener.onFinish();
                }
            } else if (handler != null) {
                handler.postDelayed(r, 1000L);
            }
        }
    };

    public void start(int minutes, int seconds, boolean countUp) {
        this.startMinutes = minutes;
        this.startSeconds = seconds;
        this.countUp = countUp;
        // Here the finish value is 0:00 and the given time becomes the current value. An input of
        // 0:00 becomes 60:00, and seconds of 60 or more carry into minutes, so (1, 75) starts at
        // 2:15.
        if (countUp) {
            if (minutes == 0 && seconds == 0) {
                startMinutes = 0;
                startSeconds = 0;
                this.minutes = 60;
                this.seconds = 0;
            } else if (seconds >= 60) {
                startMinutes = 0;
                startSeconds = 0;
                this.minutes = minutes + (seconds / 60);
                this.seconds = (seconds % 60);
            } else {
                this.minutes = minutes;
                this.seconds = seconds;
                startMinutes = 0;
                startSeconds = 0;
            }
        } else {
            // Otherwise the count starts at 0:00 and the given time is the finish value, with 0:00
            // meaning 60:00 and (1, 75) meaning 2:15.
            if (minutes == 0 && seconds == 0) {
                this.minutes = 0;
                this.seconds = 0;
                startMinutes = 60;
                startSeconds = 0;
            } else if (seconds >= 60) {
                this.minutes = 0;
                this.seconds = 0;
                startMinutes = minutes + (seconds / 60);
                startSeconds = (seconds % 60);
            } else {
                this.minutes = 0;
                this.seconds = 0;
                startMinutes = minutes;
                startSeconds = seconds;
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(r);
        }
    }

}
