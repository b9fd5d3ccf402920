/*
 * Shows the app wall button with a count badge. While attached it listens to AppWallManager and
 * shows the current count, or hides the badge at zero. A tap opens the wall, and the view plays a
 * shrink animation each time it becomes visible.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.data.DataListener;

import audio.ringtonemaker.ringtone.cutter.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, DataListener {
    private final AppWallCountView countView;
    private final Animation shrinkAnimation;

    /**
     * Holds the last visibility seen. It starts at GONE, so the first switch to VISIBLE plays the
     * animation.
     */
    private int visibility = View.GONE;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.layout_main_gift, this);
        countView = this.findViewById(R.id.appwall_count);
        setOnClickListener(this);
        shrinkAnimation = AnimationUtils.loadAnimation(context, R.anim.big_to_small);
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshing before subscribing makes the badge correct before any change notification
        // arrives. The detach method removes the listener added here.
        onDataChanged();
        AppWallManager.getInstance().addDataListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeDataListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().open(getContext());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestors' changes. The cached value filters out
        // repeats, so the animation plays only on a real change to VISIBLE.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            if (visibility == View.VISIBLE) {
                this.startAnimation(shrinkAnimation);
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (AppWallManager.getInstance().getCount() > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(AppWallManager.getInstance().getCount()));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            countView.setVisibility(View.INVISIBLE);
        }
    }


}
