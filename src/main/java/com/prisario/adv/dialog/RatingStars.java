/*
 * Turns each child of a container tagged "rate" into a clickable star, gives it a style-dependent
 * selector and starts a staggered pulse on each. Each star's list position becomes its view id. A
 * click reads the rating back from that id, selects every star up to it and passes the index to
 * the listener.
 */
package com.prisario.adv.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import audio.ringtonemaker.ringtone.cutter.R;

import java.util.ArrayList;
import java.util.List;

public class RatingStars implements View.OnClickListener {
    
    private final List stars;
    private RateListener listener;

    public RatingStars(ViewGroup parent, boolean alternateStyle) {
        // The 5 is only the initial capacity; the number of stars comes from the tagged children.
        stars = new ArrayList(5);
        int delay = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if ("rate".equals(view.getTag())) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(alternateStyle ? R.drawable.adv_rate_b_selector : R.drawable.adv_rate_selector);
                }
                // Layout ids are overwritten with 0, 1, 2 and so on, and onClick later reads them
                // as the rating.
                view.setId(stars.size());
                view.setOnClickListener(this);
                stars.add(view);
                // Each pulse lasts 500 ms and starts 100 ms after the one before, so the third
                // star starts at 200 ms.
                view.postDelayed(new ScaleAnimationTask(this, 500, view), delay);
                delay += 100;
            }
        }

    }
    
    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int rating = v.getId();
        // Clicking the third star (id 2) selects stars 0 to 2, deselects the rest and stops any
        // running pulse.
        for (int i = 0; i < stars.size(); i++) {
            ((View) stars.get(i)).clearAnimation();
            ((View) stars.get(i)).setSelected(i <= rating);
        }
        
        if (listener != null) {
            ((RateDialog)listener).onRated(rating);
        }
    }
    
}
