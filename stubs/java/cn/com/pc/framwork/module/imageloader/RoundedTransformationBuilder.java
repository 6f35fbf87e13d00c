/*
 * Stand-in for the maker's framework class
 * cn.com.pc.framwork.module.imageloader.RoundedTransformationBuilder: a small working replacement
 * that builds a Glide 3 bitmap transformation drawing the image as a circle or with rounded corners.
 */
package cn.com.pc.framwork.module.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedTransformationBuilder {
    private final Context context;
    private boolean circle;
    private float cornerRadius;

    public RoundedTransformationBuilder(Context context) {
        this.context = context;
    }

    /** 裁成圆形(以短边为直径, 居中) */
    public RoundedTransformationBuilder circle(boolean circle) {
        this.circle = circle;
        return this;
    }

    /** 圆角半径, 单位 px */
    public RoundedTransformationBuilder cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /** 既不是圆形也没有圆角时返回 null */
    public Transformation<Bitmap> build() {
        if (!circle && cornerRadius <= 0) {
            return null;
        }
        final boolean isCircle = circle;
        final float radius = cornerRadius;
        return new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                int width = source.getWidth();
                int height = source.getHeight();
                int left = 0;
                int top = 0;
                if (isCircle) {
                    int size = Math.min(width, height);
                    left = (width - size) / 2;
                    top = (height - size) / 2;
                    width = size;
                    height = size;
                }
                Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
                if (result == null) {
                    result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                if (left != 0 || top != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setTranslate(-left, -top);
                    shader.setLocalMatrix(matrix);
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(shader);
                Canvas canvas = new Canvas(result);
                if (isCircle) {
                    float r = width / 2f;
                    canvas.drawCircle(r, r, r, paint);
                } else {
                    canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                }
                return result;
            }

            @Override
            public String getId() {
                return "RoundedTransformation(circle=" + isCircle + ", radius=" + radius + ")";
            }
        };
    }
}
