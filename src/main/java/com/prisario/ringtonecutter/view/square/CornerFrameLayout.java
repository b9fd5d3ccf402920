/*
 * FrameLayout that clips its children to a rounded rectangle. The constructor reads the corner
 * radii from XML into an eight-entry array. onSizeChanged turns them into a Path sized to the
 * view, and dispatchDraw clips child drawing to that path.
 */
package com.prisario.ringtonecutter.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.ringtonecutter.R;

import java.util.Arrays;

public class CornerFrameLayout extends FrameLayout {
  /**
   * Holds x and y radius pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
   * bottom-left.
   */
  private float[] radii = new float[8];
  private Path clipPath = new Path();

  public CornerFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.corner);
      // A value at index 0 sets all four corners alike and overrides the per-corner attributes.
      // Otherwise each corner defaults to 0 when its attribute is absent.
      if (typedArray.hasValue(0)) {
        float cornerRadius = typedArray.getDimension(0, 0);
        Arrays.fill(radii, cornerRadius);
      } else {
        float topLeftRadius = typedArray.getDimension(3, 0);
        float topRightRadius = typedArray.getDimension(4, 0);
        float bottomLeftRadius = typedArray.getDimension(1, 0);
        float bottomRightRadius =
            typedArray.getDimension(2, 0);
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
      }
      typedArray.recycle();
    }
    // Draws into a software layer, so the clipPath call in dispatchDraw runs on a software canvas.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Only child drawing is clipped. The background is drawn before dispatchDraw, outside this clip.
   */
  @Override protected void dispatchDraw(Canvas canvas) {
    canvas.save();
    canvas.clipPath(clipPath);
    super.dispatchDraw(canvas);
    canvas.restore();
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The path is rebuilt on every size change. For example, a 200x100 view with all radii 16
    // clips to a 200x100 rect with 16px rounded corners.
    clipPath.reset();
    RectF rectF = new RectF(0, 0, w, h);
    clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
  }
}
