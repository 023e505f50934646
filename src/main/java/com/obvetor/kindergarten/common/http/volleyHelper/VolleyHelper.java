package com.obvetor.kindergarten.common.http.volleyHelper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obvetor.kindergarten.application.KindergartenApplication;

/**
 * Holds the app's single Volley RequestQueue. Requests are tagged with their API path (e.g.
 * "doAddhomework.do") so that they can be cancelled by that path. The queue starts running when it
 * is created; after stopRequestQueue, startAllRequest runs it again.
 */
public class VolleyHelper {

	private static RequestQueue mRequestQueue;
	private static boolean mRunning;

	/**
	 * Returns the queue, creating and starting it on first use with the application context of
	 * the given context.
	 */
	public static synchronized RequestQueue init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			mRunning = true;
		}
		return mRequestQueue;
	}

	/**
	 * Returns the queue, creating it from the application's context if needed.
	 */
	public static RequestQueue getRequestQueue() {
		return init(KindergartenApplication.getContext());
	}

	/**
	 * Tags the request (normally with its API path) and queues it.
	 */
	public static <T> void addRequest(Request<T> request, Object tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * Runs the queue's dispatchers again if stopRequestQueue stopped them; queued requests are
	 * then sent. Does nothing while the queue is running.
	 */
	public static synchronized void startAllRequest() {
		RequestQueue queue = getRequestQueue();
		if (!mRunning) {
			queue.start();
			mRunning = true;
		}
	}

	/**
	 * Cancels every queued or running request whose tag equals one of the given tags. A cancelled
	 * request delivers no response.
	 */
	public static void cancelRequest(Object... tags) {
		RequestQueue queue = getRequestQueue();
		for (final Object tag : tags) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return tag != null && tag.equals(request.getTag());
				}
			});
		}
	}

	/**
	 * Stops the queue's dispatchers; requests added meanwhile wait until startAllRequest.
	 */
	public static synchronized void stopRequestQueue() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRunning = false;
		}
	}
}
