package com.telrara.loadimage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.api.nine.LinkedBlockingDeque;

/**
 * 从网络或本地加载图片的线程
 */
public class ImageLoadThread extends Thread {

	/**
	 * run happens on the loader thread, onFinished on the thread that created the handler.
	 */
	public static interface Task extends Runnable {
		void onFinished();
	}

	/**
	 * Created at class load, so it binds to the looper of the thread that first loads this class.
	 */
	private static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			((Task) msg.obj).onFinished();
		};
	};
	private volatile boolean isRun = true;
	final Object synObj = new Object();
	private final LinkedBlockingDeque<ImageLoadThread.Task> workQueue = new LinkedBlockingDeque<ImageLoadThread.Task>();

	public void exit() {
		synchronized (synObj) {
			isRun = false;
			synObj.notify();
		}
	}

	public void pushTask(Task task) {
		synchronized (synObj) {
			// Capped at 60 tasks; when full the oldest is dropped, favouring the cells most
			// recently scrolled to.
			if (workQueue.size() >= 60) {
				workQueue.pollFirst();
			}
			workQueue.addLast(task);
			synObj.notify();
			Log.i("pushTask", "workQueue.size()="+workQueue.size());
		}
	}

	@Override
	public void run() {
		while (isRun) {
			Task task;
			// The lock is held only to take a task or wait for one, so pushTask never waits on a
			// running task.
			synchronized (synObj) {
				task = workQueue.pollFirst();
				if (task == null && isRun) {
					try {
						synObj.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// After exit, the loop ends after the current task; exit wakes a waiting worker.
			while (isRun && task != null) {
				task.run();
				task = workQueue.pollFirst();
			}
		}
	}

	public void sendMessage(Task task) {
		Message msg = handler.obtainMessage(0, task);
		handler.sendMessage(msg);
	}
}
