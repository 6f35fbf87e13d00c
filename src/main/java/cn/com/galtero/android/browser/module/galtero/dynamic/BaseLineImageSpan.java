/*
 * Draws an ImageSpan's drawable at its own vertical offset, worked out from the line box and the
 * paint's font height instead of ImageSpan's default alignment.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class BaseLineImageSpan extends ImageSpan {
	public BaseLineImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public BaseLineImageSpan(Drawable b) {
		super(b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();  
        canvas.save();  
        // 图片底部的位置  
        int transY = bottom - b.getBounds().bottom;  
        int delte;
		// The branch depends on whether the drawable's bounds bottom exceeds the font height
		// (metrics bottom minus top). When the image is shorter, the gap is measured against the
		// font height and the descent is also subtracted.
		if (b.getBounds().bottom > paint.getFontMetricsInt().bottom
				- paint.getFontMetricsInt().top) {
			delte = bottom - top - b.getBounds().bottom;
		} else {
			delte = bottom - top
					- (paint.getFontMetricsInt().bottom - paint
							.getFontMetricsInt().top);
			transY -= paint.getFontMetricsInt().descent;
		}
        // 位移图片至此
        canvas.translate(x, transY - delte + 5);
        b.draw(canvas);  
        canvas.restore();  
	}
}
