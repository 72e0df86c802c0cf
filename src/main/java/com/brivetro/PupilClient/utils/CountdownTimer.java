/*
 * Counts up once per second from 0 to a given total, reports each step and then signals
 * completion. start stores the total, cancels any running Timer and schedules a new one. The
 * Timer's background thread only posts a message. The Handler, bound to the looper of the thread
 * that built this object, advances the count and calls the listener on that thread. The listener
 * must be non-null, since both callbacks are called on it unchecked.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 */
public class CountdownTimer {
    private Timer timer;//计时器引用（为取消计时器而用）
    private TimerTask timerTask;//计时器任务
    private Message message;//处理计时器，向主线程发送消息用
    private Handler handler;//处理计时器，向主线程发送消息用
    private CountdownListener listener = null;//监听器
    private int total;
    private int current;

    public CountdownTimer(CountdownListener listener) {
        this.listener = listener;
        setupHandler();//处理计时任务的handler，处理逻辑为具体业务逻辑
    }

    @SuppressLint("HandlerLeak")
    private void setupHandler() {
        handler = new Handler() {
            //接收到消息后处理
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // With total 3, ticks report 0, 1, 2 and 3 about a second apart; the fifth
                        // message finds 4 > 3, stops the timer and calls onFinish. A negative
                        // total finishes on the first message without any tick.
                        if (current <= total) {
                            listener.onCountdownTick(current);//处理该秒逻辑
                            current++;
                        } else
                        {
                            cancelTimer();
                            listener.onFinish();
                        }

                        break;
                }
            }
        };
    }

    /**
     * 执行handler的run方法的timer
     */
    private void startTimer() {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    message = new Message();
                    message.what = 1;//消息标志，handler据此处理计时
                    handler.sendMessage(message);
                }
            };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 从0开始每秒回调一次，超过total后结束
     */
    public void start(int total) {
        this.total = total;
        current = 0;
        // Cancelling first means a restart replaces the earlier schedule rather than running two
        // timers that both advance current.
        cancelTimer();
        startTimer();
    }

    /**
     * 取消 timer
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface CountdownListener {
        void onCountdownTick(int current);
        void onFinish();
    }
}
