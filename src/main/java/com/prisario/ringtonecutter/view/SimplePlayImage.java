/*
 * Square view that draws a few theme-colored bars growing and shrinking from the bottom.
 * onSizeChanged lays the bars out as a staircase. Each onDraw draws them and copies their state
 * into the list given to setBars. While animating, it moves every bar by offset and posts
 * InvalidateRunnable after frameDelay ms to draw the next frame. That shared list lets a view
 * resume from earlier positions: setBars and onSizeChanged copy from it when sizes match, and an
 * empty list is filled with fresh copies.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

import lib.common.util.DimenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimplePlayImage extends View {
    private int themeColor = Color.WHITE;
    /**
     * Gap in pixels between neighbouring bars, used in the width math of onSizeChanged.
     */
    private int barGap = 2;
    private int barCount = 4;
    private Paint paint;
    private float viewHeight;
    /**
     * Live BarItem list that is drawn and moved each frame; rebuilt on every size change.
     */
    private List bars;

    /**
     * Caller-supplied list mirroring bars: onDraw writes into it, setBars and onSizeChanged read
     * from it.
     */
    private List savedBars;
    private boolean animating;
    private Handler handler;
    private Runnable invalidateTask;
    private int frameDelay;
    /**
     * Pixels a bar's top moves per frame, 2 dp converted in the constructor.
     */
    private int offset;

    public SimplePlayImage(Context context) {
        this(context, null);
    }

    public SimplePlayImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameDelay = 30;
        bars = new ArrayList();
        handler = new Handler();
        invalidateTask = new InvalidateRunnable(this);
        themeColor = getResources().getColor(R.color.theme_color);
        offset = DimenUtil.dpToPx(context, 2.0f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(themeColor);
    }

    /**
     * Copies flags and rectangles into dest's existing items index by index; does nothing unless
     * both lists exist and have equal size, so no items are added or removed.
     */
    private void copyBars(List source, List dest) {
        if (source != null && dest != null && source.size() == dest.size()) {
            for (int i = 0; i < source.size(); i++) {
                BarItem sourceItem = (BarItem) source.get(i);
                BarItem destItem = (BarItem) dest.get(i);
                destItem.active = sourceItem.active;
                destItem.rect.set(sourceItem.rect);
            }
        }
    }

    /**
     * Only sets the flag and redraws; onDraw then keeps scheduling frames until stopAnimation
     * clears it.
     */
    public void startAnimation() {
        animating = true;
        invalidate();
    }

    /**
     * Before layout, bars is empty, so the copy is skipped and onSizeChanged later reads from the
     * saved list.
     */
    public void setBars(List bars) {
        savedBars = bars;
        copyBars(bars, this.bars);
    }

    /**
     * A frame already posted still draws once more, then posts no further frames.
     */
    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars != null && !bars.isEmpty()) {
            for (Iterator it = bars.iterator(); it.hasNext(); ) {
                canvas.drawRect(((BarItem) it.next()).rect, paint);
            }
            // Mirror the state just drawn into the shared list; skipped if setBars was never
            // called or the sizes differ.
            copyBars(bars, savedBars);
            if (animating) {
                // rising bars turn at the top, falling bars turn at the bottom
                for (Iterator it2 = bars.iterator(); it2.hasNext(); ) {
                    BarItem bar = (BarItem) it2.next();
                    boolean z;
                    if (bar.active) {
                        RectF rect = bar.rect;
                        rect.top -= offset;
                        z = false;
                        // Example: offset 4 and top 2 give top -2, so the flag clears and the bar
                        // falls from the next frame on.
                        if (bar.rect.top <= 0.0f) {
                            bar.active = z;
                        }
                    } else {
                        RectF rect2 = bar.rect;
                        rect2.top += offset;
                        z = true;
                        if (bar.rect.top >= viewHeight) {
                            bar.active = z;
                        }
                    }
                }
                // The next frame is posted rather than drawn directly, so frames are spaced
                // frameDelay ms apart.
                handler.postDelayed(invalidateTask, (long) frameDelay);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY; both dimensions are forced to the measured width,
        // making the view square.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = this.getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, 1073741824), MeasureSpec.makeMeasureSpec(width, 1073741824));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept as the bottom turning point for falling bars in onDraw.
        this.viewHeight = (float) h;
        int count = barCount;
        int fewer;

        // use the largest bar count whose bars stay at least 2px wide
        while (true) {
            if (count <= 0) {
                break;
            }

            fewer = count - 1;
            // Example: w 10, gap 2, count 4 gives (10-6)/4 = 1, too narrow; count 3 gives (10-4)/3
            // = 2, so three bars.
            if ((w - barGap * fewer) / count >= 2) {
                break;
            }

            count = fewer;
        }

        // If w is under 2 px, count reaches 0 and the old bars are kept.
        if (count > 0) {
            bars.clear();
            // A float width leaves no rounding gap: w 100, gap 2 and 4 bars give 23.5 px each.
            float barWidth = (float) (w - (count - 1) * barGap) * 1.0F;
            float countValue = (float) count;
            barWidth /= countValue;
            float step = (float) h * 1.0F / countValue;

            for (int index = 0; index < count; ++index) {
                RectF rect = new RectF();
                rect.left = (barGap + barWidth) * (float) index;
                // With h 100 and 4 bars, tops are 75, 50, 25, 0, so bars rise left to right from a
                // quarter to full height.
                rect.top = step * (float) (count - index - 1);
                rect.right = rect.left + barWidth;
                rect.bottom = (float) h;
                List barList = bars;
                boolean active;
                // Even-indexed bars start rising and odd ones falling, so neighbours move in
                // opposite directions.
                if (index % 2 != 0) {
                    active = false;
                } else {
                    active = true;
                }

                barList.add(new BarItem(rect, active));
            }

            List saved = savedBars;
            if (saved != null) {
                // An empty saved list is filled with independent copies of the new layout, which
                // onDraw then keeps updated.
                if (saved.isEmpty()) {
                    Iterator it = bars.iterator();

                    while (it.hasNext()) {
                        BarItem bar = (BarItem) it.next();
                        savedBars.add(new BarItem(new RectF(bar.rect), bar.active));
                    }

                    return;
                }

                // A saved list of another length is left alone and this fresh layout is used.
                if (savedBars.size() != count) {
                    return;
                }

                // Otherwise resume from the saved positions and directions.
                copyBars(savedBars, bars);
            }

        }
    }
}
