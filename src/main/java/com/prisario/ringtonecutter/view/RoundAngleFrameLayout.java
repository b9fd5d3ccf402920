/*
 * Clips the children of a frame layout to rounded corners. dispatchDraw draws the children into an
 * offscreen layer, then paints each corner's area outside its quarter circle with a DST_OUT paint,
 * which erases those pixels. Restoring the layer then composites the result onto the canvas. Each
 * corner has its own radius from styled attributes, and a corner with radius 0 is left square.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import audio.ringtonemaker.ringtone.cutter.R;

public class RoundAngleFrameLayout
    extends FrameLayout
{
  /**
   * With DST_OUT, drawing with this paint removes what is already in the layer wherever the path
   * covers it.
   */
  private Paint cornerPaint;
  private Paint layerPaint;
  private float topLeftRadius;
  private float topRightRadius;
  private float bottomLeftRadius;
  private float bottomRightRadius;
  
  public RoundAngleFrameLayout(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public RoundAngleFrameLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public RoundAngleFrameLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    if (paramAttributeSet != null)
    {
      TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.RoundAngleFrameLayout);
      // Attribute index 2 gives the shared radius, which is the default for the four per-corner
      // indexes. With no attribute set, every radius stays 0 and nothing is clipped.
      float radius = localTypedArray.getDimension(2, 0.0F);
      this.topLeftRadius = localTypedArray.getDimension(3, radius);
      this.topRightRadius = localTypedArray.getDimension(4, radius);
      this.bottomLeftRadius = localTypedArray.getDimension(0, radius);
      this.bottomRightRadius = localTypedArray.getDimension(1, radius);
      localTypedArray.recycle();
    }
    this.cornerPaint = new Paint();
    this.cornerPaint.setColor(-1);
    this.cornerPaint.setAntiAlias(true);
    this.cornerPaint.setStyle(Paint.Style.FILL);
    this.cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    this.layerPaint = new Paint();
    this.layerPaint.setXfermode(null);
  }
  
  @Override
  protected void dispatchDraw(Canvas paramCanvas) {
	    // The layer is needed so DST_OUT erases only this view's children, not what lies under the
	    // view.
	    paramCanvas.saveLayer(new RectF(0.0F, 0.0F, paramCanvas.getWidth(), paramCanvas.getHeight()), this.layerPaint, 31);
	    super.dispatchDraw(paramCanvas);
	    Path localPath;
	    RectF localRectF;
	    int p;
	    int n;
	    int j;
	    if (this.topLeftRadius > 0.0F)
	    {
	      // Each corner path runs along the two edges from the corner and back along a quarter arc
	      // of a 2r by 2r oval touching both edges. With radius 10, the top-left shape is the 10
	      // by 10 square minus the quarter disc centered at (10, 10).
	      localPath = new Path();
	      localPath.moveTo(0.0F, this.topLeftRadius);
	      localPath.lineTo(0.0F, 0.0F);
	      localPath.lineTo(this.topLeftRadius, 0.0F);
	      localRectF = new RectF(0.0F, 0.0F, this.topLeftRadius * 2.0F, this.topLeftRadius * 2.0F);
	      // Starting at -90 degrees, the oval's top point (r, 0), and sweeping -90 ends at its
	      // left point (0, r), where close joins the path back to the start.
	      localPath.arcTo(localRectF, -90.0F, -90.0F);
	      localPath.close();
	      paramCanvas.drawPath(localPath, this.cornerPaint);
		    }
	    if (this.topRightRadius > 0.0F)
	    {
	      p = super.getWidth();
	      localPath = new Path();
	      localPath.moveTo(p - this.topRightRadius, 0.0F);
	      localPath.lineTo(p, 0.0F);
	      localPath.lineTo(p, this.topRightRadius);
	      localRectF = new RectF(p - this.topRightRadius * 2.0F, 0.0F, p, this.topRightRadius * 2.0F);
	      // Start angle 0 is the oval's right point (width, r); sweeping -90 reaches its top point
	      // (width - r, 0).
	      localPath.arcTo(localRectF, 0.0F, -90.0F);
	      localPath.close();
	      paramCanvas.drawPath(localPath, this.cornerPaint);
	    }
	    if (this.bottomLeftRadius > 0.0F)
	    {
	      n = super.getHeight();
	      localPath = new Path();
	      localPath.moveTo(0.0F, n - this.bottomLeftRadius);
	      localPath.lineTo(0.0F, n);
	      localPath.lineTo(this.bottomLeftRadius, n);
	      localRectF = new RectF(0.0F, n - this.bottomLeftRadius * 2.0F, this.bottomLeftRadius * 2.0F, n);
	      // From the bottom point (r, height), the arc sweeps +90 to the left point (0, height -
	      // r).
	      localPath.arcTo(localRectF, 90.0F, 90.0F);
	      localPath.close();
	      paramCanvas.drawPath(localPath, this.cornerPaint);
	    }
	    if (this.bottomRightRadius > 0.0F)
	    {
	      n = super.getHeight();
	      j = super.getWidth();
	      localPath = new Path();
	      localPath.moveTo(j - this.bottomRightRadius, n);
	      localPath.lineTo(j, n);
	      localPath.lineTo(j, n - this.bottomRightRadius);
	      localRectF = new RectF(j - this.bottomRightRadius * 2.0F, n - this.bottomRightRadius * 2.0F, j, n);
	      // From the right point (width, height - r), the arc sweeps +90 to the bottom point
	      // (width - r, height).
	      localPath.arcTo(localRectF, 0.0F, 90.0F);
	      localPath.close();
	      paramCanvas.drawPath(localPath, this.cornerPaint);
	    }
	    // Restoring the saved layer composites the clipped children onto the canvas.
	    paramCanvas.restore();
	  }
}
