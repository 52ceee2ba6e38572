package com.android.sp.travel.view.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.BitmapUtils;

/**
 * 首页的ImageView
 */
public class MyImageView extends ImageView {
	/**
	 * 1 while a finger is down, 0 otherwise; onDraw draws the press overlay only when it is 1.
	 */
	private int state = 0;
	private ImageViewClickListener listener = null;
	/**
	 * Indexed by the color and home attributes, so the entry order must match those values. All
	 * six bitmaps are decoded for every instance.
	 */
	private int[] colors = new int[] { getResources().getColor(R.color.surrounding),
			getResources().getColor(R.color.holiday), getResources().getColor(R.color.group),
			getResources().getColor(R.color.hotel), getResources().getColor(R.color.search),
			getResources().getColor(R.color.ticket) };

	private Bitmap[] bitmaps = new Bitmap[] {
			BitmapFactory.decodeResource(getResources(), R.drawable.surrounding),
			BitmapFactory.decodeResource(getResources(), R.drawable.holiday),
			BitmapFactory.decodeResource(getResources(), R.drawable.group),
			BitmapFactory.decodeResource(getResources(), R.drawable.hotel),
			BitmapFactory.decodeResource(getResources(), R.drawable.home_search),
			BitmapFactory.decodeResource(getResources(), R.drawable.ticket) };
	float dp;

	private int color = 0;
	private float textsize;
	private boolean big;
	private int home = 0;
	private String text;

	private int screenW;
	private int screenH;

	private Bitmap home_flight;
	private Bitmap label_new;
	// 按下时的覆盖图
	private Bitmap bitmap;
	private Rect rect;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		dp = context.getResources().getDisplayMetrics().density;
		// The overlay is scaled to a fixed 130x130 pixels, whatever the screen density.
		bitmap = BitmapUtils.zoomImage(BitmapFactory.decodeResource(getResources(), R.drawable.fingerprint), 130, 130);
		label_new = BitmapFactory.decodeResource(getResources(), R.drawable.nomal_left);

		// The attributes are read by position 0 to 4, so the HomeButton declaration order must
		// match. Defaults are color 0, textsize 20, big true, home 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeButton);
		color = typedArray.getInt(0, 0);
		textsize = typedArray.getDimension(1, 20);
		big = typedArray.getBoolean(2, true);
		home = typedArray.getInt(3, 0);
		text = typedArray.getString(4);
		System.out.println("color:" + color + " textsize:" + textsize + " big:" + big + " home:" + home);

		// home picks the icon, so it must be in 0..5 here or the array lookup throws.
		home_flight = bitmaps[home];
		// The context must be an Activity for this cast. This is half the display width minus 2
		// px, e.g. 1080 gives 538.
		screenW = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth() / 2 - 2;

		// Only home 1, 3, 5 (big) and 0, 2, 4 (small) set screenH; any other value leaves it 0.
		// Example: screenW 538, dp 3, home 1 gives 538 - 120 = 418.
		if (big) {
			if (home == 1) {
				screenH = screenW - (int) (40 * dp);
			} else if (home == 3) {
				screenH = screenW - (int) (15 * dp);
			} else if (home == 5) {
				screenH = screenW - (int) (60 * dp);
			}
		} else {
			if (home == 0) {
				screenH = screenW / 2 + (int) (30 * dp);
			} else if (home == 2) {
				screenH = screenW / 2 + (int) (15 * dp);
			} else if (home == 4) {
				screenH = screenW / 2 + (int) (0 * dp);
			}

		}

		rect = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(resolveSize(screenW, widthMeasureSpec), resolveSize(screenH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background is filled first so the icon and text draw over it.
		canvas.drawColor(colors[color]);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textsize);

		if (big) {
			// 大屏模式
			canvas.drawText(text, 15 * dp, 30 * dp, paint);

			if (home == 1) {
				int l = getPaddingLeft() + getWidth() / 2 - home_flight.getWidth() / 2;
				int t = getPaddingLeft() + getHeight() / 2 - home_flight.getHeight() / 2;
				rect.left = l;
				rect.top = t;
				// Subtracting the right and bottom padding shrinks the drawn icon below its
				// natural size whenever padding is set.
				rect.right = home_flight.getWidth() + l - getPaddingRight();
				rect.bottom = home_flight.getHeight() + t - getPaddingBottom();
				canvas.drawBitmap(home_flight, null, rect, paint);
				// The subtitle is drawn 6 dp smaller than the title.
				paint.setTextSize(textsize - (6 * dp));
				canvas.drawText("度假休闲乐逍遥", l - 20 * dp, getHeight() / 2 + 50 * dp, paint);
			} else if (home == 3) {
				int l = getPaddingLeft() + getWidth() / 2 - home_flight.getWidth() / 2;
				int t = (int) (getPaddingTop() + 35 * dp);
				rect.left = l;
				rect.top = t;
				rect.right = home_flight.getWidth() + l - getPaddingRight();
				rect.bottom = home_flight.getHeight() + t - getPaddingBottom();
				canvas.drawBitmap(home_flight, null, rect, paint);
				paint.setTextSize(textsize - (6 * dp));
				canvas.drawText("周边国内1元起", l - 20 * dp, getHeight() / 2 + 60 * dp, paint);
			} else if (home == 5) {
				int l = getPaddingLeft() + getWidth() / 2 - home_flight.getWidth() / 2;
				int t = getPaddingLeft() + getHeight() / 2 - home_flight.getHeight() / 2 - (int) (5 * dp);
				rect.left = l;
				rect.top = t;
				rect.right = home_flight.getWidth() + l - getPaddingRight();
				rect.bottom = home_flight.getHeight() + t - getPaddingBottom();
				canvas.drawBitmap(home_flight, null, rect, paint);
				paint.setTextSize(textsize - (6 * dp));
				canvas.drawText("低价特卖任意购", l - 20 * dp, getHeight() / 2 + 50 * dp, paint);
			}
		} else {
			// 小块模式
			if (home == 0) {
				// 周边
				paint.setTextSize(textsize + 3 * dp);
				canvas.drawText(text, 15 * dp, 30 * dp, paint);

				int l = getPaddingLeft() + getWidth() / 2 - home_flight.getWidth() / 2;
				int t = getPaddingLeft() + getHeight() / 2 - home_flight.getHeight() / 2 - (int) (5 * dp);
				rect.left = l;
				rect.top = t;
				rect.right = home_flight.getWidth() + l;
				rect.bottom = (int) (home_flight.getHeight() + t + getPaddingTop() + 5 * dp);
				canvas.drawBitmap(home_flight, null, rect, paint);
				paint.setTextSize(textsize - 3 * dp);
				canvas.drawText("省心省事放松游", l - 35 * dp, getHeight() / 2 + home_flight.getHeight() / 2 + 30 * dp, paint);

			} else if (home == 2) {
				// 团队
				int t = getHeight() / 2 - home_flight.getHeight() / 2;
				int l = (int) (getPaddingLeft() + 10 * dp);
				rect.left = l;
				rect.top = t;
				rect.right = home_flight.getWidth() + l;
				rect.bottom = home_flight.getHeight() + t + getPaddingTop();
				canvas.drawBitmap(home_flight, null, rect, paint);
				paint.setTextSize(textsize);
				canvas.drawText("团体预订", (getWidth() - home_flight.getWidth()) / 2, getHeight() / 2 - home_flight.getHeight() / 3, paint);
				paint.setTextSize(textsize - 6 * dp);
				canvas.drawText("10人以上专属优惠", home_flight.getWidth() - 18 * dp, getHeight() / 2 + home_flight.getHeight() - 2 * dp, paint);

			} else if (home == 4) {
				// 搜索
				int t = (getHeight() / 2 - home_flight.getHeight() / 2) + getPaddingTop();
				int l = (int) (getPaddingLeft() + 15 * dp);
				rect.left = l;
				rect.top = t;
				rect.right = home_flight.getWidth() + l;
				rect.bottom = home_flight.getHeight() + t;
				canvas.drawBitmap(home_flight, null, rect, paint);
				paint.setTextSize(textsize + 3 * dp);
				canvas.drawText("搜索", (getWidth() - home_flight.getWidth()) / 2, getHeight() / 2 - home_flight.getHeight() / 3, paint);
				paint.setTextSize(textsize - 3 * dp);
				canvas.drawText("旅游、景点", home_flight.getWidth() + l + 10 * dp, getHeight() / 2 + home_flight.getHeight() - 5 * dp, paint);
			} else {
				// Any other home value draws only the label, to the right of the icon.
				canvas.drawText(text, home_flight.getWidth() + 20 * dp, getHeight() / 2 + home_flight.getHeight() / 2, paint);
			}

			if (home == 6) {
				Matrix matrix_new = new Matrix();
				matrix_new.postTranslate(screenW - label_new.getWidth(), 0);
				canvas.drawBitmap(label_new, matrix_new, new Paint());
			}
		}

		// The press overlay is drawn last so it covers the icon and text, centred on the view.
		if (state == 1) {
			Matrix matrix2 = new Matrix();
			matrix2.postTranslate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, matrix2, new Paint());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pressing shrinks the view to 95% about its centre over 200 ms; fillAfter holds that size
		// until the release animation scales it back.
		Animation animation1 = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation animation2 = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(200);
		animation1.setFillAfter(true);
		animation2.setDuration(200);
		animation2.setFillAfter(true);
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			startAnimation(animation1);
			state = 1;
			invalidate();
			break;
		// 松开
		case MotionEvent.ACTION_UP:
			startAnimation(animation2);
			state = 0;
			invalidate();
			// Only ACTION_UP notifies the listener; ACTION_CANCEL just restores the look, so a
			// cancelled gesture is not a click.
			if (null != listener) {
				listener.onclick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			startAnimation(animation2);
			state = 0;
			invalidate();
			break;
		}
		// Returning true for every event keeps the rest of the gesture, through UP or CANCEL,
		// coming to this view.
		return true;
	}

	/**
	 * Holds one listener; a later call replaces it, and null stops notifications.
	 */
	public void setOnHomeClick(ImageViewClickListener l) {
		listener = l;
	}

}
