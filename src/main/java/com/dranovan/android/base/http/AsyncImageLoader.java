/*
 * Loads bitmaps by URL without blocking the caller. load() first answers from a map of soft
 * references keyed by the URL. On a miss it starts a thread that fetches the image with
 * loadImageFromUrl(), caches it when it decodes, and posts the result to the callback on the main
 * looper. Both loadDrawable() forms feed load(); the one-argument-callback form wraps its
 * callback, so the URL and id are dropped. Callers and fetch threads share the cache map, so each
 * access to it is under its lock.
 */
package com.dranovan.android.base.http;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jalrelor.custom.http.HttpRequestHelper;

/**
 * 异步加载图片: a bitmap loaded before is returned at once; otherwise null is returned, the image
 * is fetched on a thread and handed to the callback on the UI thread (null when it failed).
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap);
	}

	public interface ImageUrlCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl, Integer appId);
	}

	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		return load(imageUrl, new ImageUrlCallback() {
			public void imageLoaded(Bitmap bitmap, String url, Integer appId) {
				callback.imageLoaded(bitmap);
			}
		}, null);
	}

	public Bitmap loadDrawable(final String imageUrl, final Integer appId, final ImageUrlCallback callback) {
		return load(imageUrl, callback, appId);
	}

	private Bitmap load(final String imageUrl, final ImageUrlCallback callback, final Integer appId) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(imageUrl);
			// A soft reference may be cleared by the garbage collector, so an entry whose referent
			// is null counts as a miss and the image is fetched again.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Two calls for the same uncached URL each start a thread, and the later put replaces the
		// earlier entry.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed fetch is not cached, so the next request for that URL retries, but the
				// callback still runs, with null.
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(bitmap, imageUrl, appId);
					}
				});
			}
		}.start();
		return null;
	}

	static Bitmap loadImageFromUrl(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestHelper.toServer(imageUrl)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
