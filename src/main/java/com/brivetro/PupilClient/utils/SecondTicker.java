/*
 * Counts elapsed seconds and reports each one to a listener until stopped. Nothing runs until
 * reset is called. reset zeroes the count, cancels any earlier Timer and schedules a new one that
 * posts a message every 1000 ms from its background thread. The Handler, bound to the constructing
 * thread's looper, passes the count to onTick and then increments it. stop cancels the timer and
 * returns the count, which getCount also reads.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒计时器
 */
public class SecondTicker {
    private Timer timer;//计时器引用（为取消计时器而用）
    private TimerTask timerTask;//计时器任务
    private Message message;//处理计时器，向主线程发送消息用
    private int count;//秒计数
    private Handler handler;//处理计时器，向主线程发送消息用
    private TickListener listener = null;//监听器

    public SecondTicker(TickListener listener) {
        this.listener = listener;
        count = 0;
        this.setupHandler();//处理计时任务的handler，处理逻辑为具体业务逻辑
    }

    @SuppressLint("HandlerLeak")
    private void setupHandler() {
        handler = new Handler() {
            //接收到消息后处理
            public void handleMessage(Message msg) {
                // The first tick fires immediately with 0. After ticks 0, 1 and 2 the count is 3,
                // so stop returns the number of ticks delivered.
                listener.onTick(count);//处理该秒逻辑
                count++;//秒计数+1
            }
        };
    }

    /**
     * 取消 timer
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 执行handler的run方法的timer
     */
    private void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                message = new Message();
                message.what = 1;//消息标志（处理这条消息时可以用到，但本例不需要处理）
                //发送计时器消息到消息队列
                handler.sendMessage(message);
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    public int stop() {
        cancelTimer();//停止计时器
        return count;
    }

    public int getCount() {
        return count;
    }

    /**
     * 重置后重新计时
     */
    public void reset() {
        count = 0;
        cancelTimer();//停止计时器
        startTimer();//设置消息队列，并开始计时（秒）
    }

    public interface TickListener {
        void onTick(int second);
    }
}
