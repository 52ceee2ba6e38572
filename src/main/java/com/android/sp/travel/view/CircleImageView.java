/*
 * Draws its image cropped to a circle. Setting a bitmap drawable builds a clamped BitmapShader on
 * a Paint, updateMatrix scales and centers the bitmap to cover the view, and onDraw fills a circle
 * with that shader. onMeasure makes the view square and recomputes the matrix. Drawables that are
 * not bitmaps fall back to plain ImageView drawing.
 */
package com.android.sp.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    /**
     * paint and shader stay null until a bitmap drawable with a non-null bitmap is set.
     */
    Paint paint;
    BitmapShader shader;
    float translateX;
    float translateY;
    float scale;
    private int bitmapWidth;
    private int bitmapHeight;

    private Matrix matrix;


    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void updateMatrix() {
        // Called after a new bitmap or a new measurement, this returns early until both sizes are
        // known, which also avoids dividing by a zero bitmap size.
        if (bitmapWidth == 0 || bitmapHeight == 0 || getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.set(null);
        }

        translateX = 0;
        translateY = 0;

        // scale the bitmap to cover the view and center it
        if (bitmapWidth * getMeasuredHeight() > getMeasuredWidth() * bitmapHeight) {
            scale = getMeasuredHeight() / (float) bitmapHeight;
            translateX = (getMeasuredWidth() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = getMeasuredWidth() / (float) bitmapWidth;
            translateY = (getMeasuredHeight() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Rounds the offsets to whole pixels by adding 0.5 and then truncating.
        matrix.postTranslate((int) (translateX + 0.5f), (int) (translateY + 0.5f));

        shader.setLocalMatrix(matrix);
    }

    private void setupShader(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        if (bitmap == null) {
            return;
        }

        if (paint == null) {
            paint = new Paint();
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)  || shader == null) {
            super.onDraw(canvas);
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        if (bitmap == null || paint == null) {
            super.onDraw(canvas);
            return;
        }

        // The width serves as both center coordinates, which fits because onMeasure makes the
        // height equal the width.
        float radius = getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (isClickable() && isPressed()) {
            // SRC_ATOP tints only pixels already drawn, so the dark overlay stays inside the
            // circle.
            canvas.drawColor(0x33000000, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is replaced with the measured width, so a view measured 120 wide and 80 tall
        // becomes 120x120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());

        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setupShader(drawable);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Does nothing to the paint until a bitmap has created it or while the view is not
        // clickable; invalidate redraws the view with the new filter.
        if (isClickable() && paint != null) {
            if (pressed) {
                paint.setColorFilter(new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.LIGHTEN));
            } else {
                paint.setColorFilter(null);
            }
            invalidate();
        }

        super.setPressed(pressed);
    }
}
