/*
 * A displayer that returns a new ARGB_8888 bitmap of the same size with rounded corners, leaving
 * the source bitmap unchanged.
 */
package com.android.sp.travelj.imageload.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.android.sp.travelj.imageload.core.assist.LoadedFrom;
import com.android.sp.travelj.imageload.core.imageaware.ImageAware;

/** Gives the image round corners of the given radius in pixels. */
public class RoundedBitmapDisplayer implements BitmapDisplayer {

	private final int roundPixels;

	public RoundedBitmapDisplayer(int roundPixels) {
		this.roundPixels = roundPixels;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The new bitmap starts fully transparent, so the corners cut off outside the rounded
		// rectangle stay see-through.
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rectangle covers the source exactly, so the shader paints it pixel for pixel. CLAMP
		// would only matter beyond the edges.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				roundPixels, roundPixels, paint);
		return rounded;
	}
}
