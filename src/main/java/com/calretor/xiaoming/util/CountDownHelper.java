/*
 * Runs a once-per-second countdown on a daemon Timer and reports it through a Handler bound to the
 * thread that created this object. start resets remaining and sends an immediate tick; each timer
 * run then decrements it and posts a tick (what 0), or at zero stops the timer and posts finish
 * (what 1). pause stops the timer without posting finish, so resuming means calling start again.
 * setListener must come first, because handleMessage calls the listener without a null check.
 */
package com.calretor.xiaoming.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownHelper {
	private Timer timer;
	private TimerTask tickTask;
	private long remaining;
	private CountDownListener listener;
	private class CountDownTask extends TimerTask {
		@Override
		public void run() {
			remaining--;
			if(remaining <= 0) {
				timer.cancel();
				tickTask.cancel();
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listener.onTick(remaining);
				break;
			case 1:
				listener.onFinish(remaining);
				break;
			}
		}
	};
	public void pause() {
		if(timer != null) {
			timer.cancel();
		}
	}
	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}
	public void start (long seconds) {
		this.remaining = seconds;
		if(timer != null) {
			timer.cancel();
		}
		if(tickTask != null) {
			tickTask.cancel();
		}
		// A cancelled Timer or TimerTask cannot be scheduled again, so each start creates fresh
		// ones.
		this.tickTask = new CountDownTask();
		this.timer = new Timer(true);
		this.timer.schedule(tickTask, 1000, 1000);
		handler.sendEmptyMessage(0);
	}
	
	public void cancel() {
		if(timer != null) {
			timer.cancel();
			handler.sendEmptyMessage(1);
		}
	}
	
	public interface CountDownListener {
		void onTick(long seconds);
		void onFinish(long seconds);
	}
}
