/*
 * Draws the span's image so that its vertical centre sits at the midpoint of the font's ascent and
 * descent around the baseline.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的 ImageSpan.
 */
public class MyImageSpan extends ImageSpan {

	public MyImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// 文字中线: 基线 y 加上 ascent、descent 的平均值
		int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2;
		canvas.save();
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
