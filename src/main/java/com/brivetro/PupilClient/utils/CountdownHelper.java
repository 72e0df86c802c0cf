/*
 * Runs a once-per-second countdown and reports it on the thread that built the helper. A
 * java.util.Timer posts a message every second to a Handler. The Handler calls onTick with the
 * remaining count and then decrements it. At zero it cancels the timer and calls onFinish. Because
 * Handler() binds to the current thread's Looper, the constructor must run on a thread with a
 * Looper.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownHelper {
	private CountdownListener listener = null;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	private Message message;
	private int remainingSeconds;

	public CountdownHelper(CountdownListener cl) {
		this.listener = cl;
		createHandler();
	}
	
	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (remainingSeconds > 0) {
						listener.onTick(remainingSeconds);
						remainingSeconds--;
					} else {
						stop();
						listener.onFinish();
					}
					break;
				}

			}
		};
	}

	private void startTimer() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * start(3) calls onTick(3), onTick(2) and onTick(1) at about 0, 1 and 2 s, then onFinish at
	 * about 3 s; the old timer is cancelled and a new one is created.
	 */
	public void start(int remainSeconds) {
		this.remainingSeconds = remainSeconds;
		stop();
		startTimer();
	}

	public void stop() {
		if (timer != null)
			timer.cancel();
	}

	public interface CountdownListener {
		void onTick(int remainingSeconds);

		void onFinish();
	}
}
