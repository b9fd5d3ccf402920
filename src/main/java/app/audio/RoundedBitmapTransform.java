/*
 * A Glide transformation that redraws a bitmap with rounded corners. The radius is given in dp and
 * converted to pixels using the system display density. The output keeps the source size, so
 * outWidth and outHeight are not used.
 */
package app.audio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedBitmapTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private float cornerRadius = 0;
    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = toTransform;
        if (bitmap == null) {
            return null;
        }
        // Reuses a pooled ARGB_8888 bitmap of the source size when one is available, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Including the rounded radius in the id keeps results with different radii apart in
        // Glide's caches.
        return RoundedBitmapTransform.class.getName() + Math.round(cornerRadius);
    }

    public RoundedBitmapTransform(Context context, int i) {
        super(context);
        // For example, 8 dp at density 2.0 gives a 16 px radius.
        this.cornerRadius = Resources.getSystem().getDisplayMetrics().density * ((float) i);
    }
}
