/*
 * Clips the normal ImageView drawing to a rounded rectangle covering the whole view.
 */
package cn.com.galtero.android.browser.cropphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (club logos).
 */
public class MyRoundImageView extends ImageView {

	/** Corner radius, in dip. */
	private static final int RADIUS_DIP = 8;

	/**
	 * Both are reused on every draw so onDraw allocates nothing; reset clears the previous shape.
	 */
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public MyRoundImageView(Context context) {
		super(context);
	}

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converted on each draw, so density 2 turns the 8 dip radius into 16 px.
		float radius = RADIUS_DIP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
