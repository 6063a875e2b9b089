/*
 * Static wrapper around one shared Volley RequestQueue. init must run before any other method,
 * because the queue field stays null until then. init also queues a request that clears the
 * on-disk cache. Every request added later is marked not to cache and is given a tag, so cancelAll
 * can cancel it as part of a group.
 */
package com.lorroren.ma.base.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

import java.io.File;

public final class HttpRequestManager {

	private static RequestQueue mRequestQueue;
	private static final String TAG = "HttpRequestManager";

	private HttpRequestManager() {
	}

	public static void init(Context context) {
		init(context, null);
	}

	public static void init(Context context, HttpStack stack) {
		// A null stack lets Volley pick its default HTTP stack.
		mRequestQueue = Volley.newRequestQueue(context, stack);
		File filesDir = context.getCacheDir();
		File cacheDir = new File(filesDir, "volley");
		// Points at the volley folder under the app cache directory, the folder name
		// Volley.newRequestQueue uses by default, so the clear request empties the queue's stored
		// responses.
		DiskBasedCache cache = new DiskBasedCache(cacheDir);

		// 开始
		mRequestQueue.start();

		// 不使用任何缓存
		ClearCacheRequest ccr = new ClearCacheRequest(cache, null);
		mRequestQueue.add(ccr);
	}

	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public static void addRequest(Request request) {

		// Requests added without a tag all share the TAG string, so cancelAll(TAG) cancels every
		// one of them.
		addRequest(request, TAG);
	}

	public static void addRequest(Request request, Object tag) {

		// A null request is silently ignored; a null tag leaves any tag already set on the
		// request.
		if (request != null) {
			if (tag != null)
				request.setTag(tag);

			request.setShouldCache(false);
			mRequestQueue.add(request);
		}
	}
}
