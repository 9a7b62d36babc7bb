/*
 * Keeps one app-wide progress popup in a static field and runs a callback a set number of seconds
 * after each show request. The show variants store the listener and an optional delay, then call
 * init. dismiss and setMessage act on whichever popup was created last. _setMessage changes the
 * text on the UI thread and hands a completion callback to ThreadUtil.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;

import com.library.android_common.component.TimeCounter;
import com.library.android_common.util.ThreadUtil;

public class PTDialog {
	private static OnDialogShowListener sm_listener;
	private static OnAsyncTaskListener sm_syncTaskListener;
	private static IOSProgressDialog sm_customDialog;
	/**
	 * This is static and only changed by the four-argument show. Later calls to the shorter show
	 * overloads reuse the last delay given, starting at 1 second.
	 */
	private static int m_delay = 1;

	public interface OnDialogShowListener {
		public void onDialogShow();
	}

	public interface OnAsyncTaskListener {
		public void onAsyncDialogShow();

		public void onFinish();
	}

	public static void show(final Activity a, final String msg) {
		PTDialog.show(a, msg, new OnDialogShowListener() {

			@Override
			public void onDialogShow() {

			}
		});
	}

	public static void show(final Activity a, final String msg,
			OnDialogShowListener listener) {
		sm_listener = listener;
		PTDialog.init(a, msg);
	}

	public static void show(final Activity a, int delay_second,
			final String msg, OnDialogShowListener listener) {
		sm_listener = listener;
		m_delay = delay_second;
		PTDialog.init(a, msg);
	}

	public static void setCancelable(boolean cancelable) {
		sm_customDialog.setCancelable(cancelable);
	}

	/**
	 * Creating the dialog is posted to the UI thread, but the countdown starts at once. The
	 * listener therefore fires m_delay seconds after this call, not after the dialog appears. Each
	 * call dismisses the previous dialog and builds a new one in sm_customDialog.
	 */
	private static void init(final Activity a, final String msg) {
		// Copying the listener now means a later show that replaces sm_listener before this
		// countdown ends does not redirect this callback.
		final OnDialogShowListener listener = sm_listener;
		a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (PTDialog.sm_customDialog != null)
					PTDialog.sm_customDialog.dismiss();
				PTDialog.sm_customDialog = new IOSProgressDialog(a);
				PTDialog.sm_customDialog.setMessage(msg);
				PTDialog.sm_customDialog.show();
			}
		});

		TimeCounter.countDown(m_delay, new TimeCounter.onTimeUpListener() {

			@Override
			public void onFinish() {
				listener.onDialogShow();
			}
		});
	}

	public static void dismiss() {
		if (sm_customDialog != null) {
			sm_customDialog.dismiss();

		}
	}

	public static void setMessage(String msg) {
		if (sm_customDialog != null)
			sm_customDialog.setMessage(msg);
	}

	private static OnAsyncMsgListener sm_asyncMsgListener;

	public static void _setMessage(final Activity a, final String msg,
			OnAsyncMsgListener listener) {
		sm_asyncMsgListener = listener;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PTDialog.setMessage(msg);
			}
		});

		ThreadUtil.createThread(new ThreadUtil.OnRunInNewThread() {
			@Override
			public void run() {
				// The callback runs through ThreadUtil rather than on the UI thread, and nothing
				// waits for the posted message update. The listener therefore cannot rely on the
				// new text already being visible.
				sm_asyncMsgListener.onFinish();
			}
		});
	}

	public static IOSProgressDialog getInstance() {
		return sm_customDialog;
	}

	public interface OnAsyncMsgListener {
		void onFinish();
	}
}
