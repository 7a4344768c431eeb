/*
 * Steps through a GIF by time. decodeImage draws the Movie, at the current time, into a new
 * ARGB_8888 bitmap, and nextFrame moves the time on by 100 ms.
 */
package com.jalrelor.libselfsrv.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

/**
 * gif解码: the platform's Movie decodes the data, and frames are taken every 100 ms of it.
 */
public class GifDecoder {

	private static final int FRAME_MS = 100;
	private Movie movie;
	private int time;

	public GifDecoder(byte[] data) {
		movie = Movie.decodeByteArray(data, 0, data.length);
	}

	public boolean moreFrames() {
		// Time 0 always passes, so a still image with duration 0 still yields one frame; a 250 ms
		// GIF yields frames at 0, 100 and 200.
		return movie != null && movie.width() > 0 && (time == 0 || time < movie.duration());
	}

	public Bitmap decodeImage() {
		Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
		movie.setTime(time);
		movie.draw(new Canvas(frame), 0, 0);
		return frame;
	}

	public void nextFrame() {
		time += FRAME_MS;
	}

	public void clear() {
		movie = null;
	}
}
