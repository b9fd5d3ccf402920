/*
 * Loads an adaptive AdMob banner for the group's next ad unit id and places it into a container
 * set by the caller. When loading succeeds and a container is already set, the banner is shown at
 * once through BaseAdAgent.show. A final failure tears down both the view and the container
 * reference.
 */
package com.prisario.adv.agent;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.request.AdmobIdGroup;
import com.support.library.Logger;

public class BannerAdAgent extends BaseAdAgent {
    private ViewGroup container;
    private AdView adView;

    @Override
    protected void notifyLoaded(boolean succeed) {
        // The super call runs first so the state is already 2 when show runs, since show only acts
        // in state 2. Later load callbacks after the banner is used find state 4 and do nothing.
        super.notifyLoaded(succeed);
        if (succeed) {
            if (container != null) {
                show(null);
            }
        } else {
            destroyAd();
        }
    }

    protected BannerAdAgent(Context context, AdmobIdGroup group) {
        super(context, group);
    }

    public void setContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    @Override
    protected boolean showAd(Activity activity) {
        // The view must be detached, so a second show of the same banner returns false instead of
        // adding a view that already has a parent.
        if (container != null && adView != null && adView.getParent() == null) {
            container.removeAllViews();
            container.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void loadNext() {
        if (!pendingIds.isEmpty()) {
            String adUnitId = (String) pendingIds.remove(0);
            // Each attempt builds a fresh AdView for the removed id and attaches the agent's
            // shared adListener, so a failure comes back to retry with the following id.
            adView = new AdView(getContext());
            adView.setAdSize(createAdSize());
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(adListener);
            adView.loadAd(AdRequestManager.buildAdRequest());
            if (Logger.debugEnabled) {
                Log.v("BannerAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void destroyAd() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    protected AdSize createAdSize() {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // Converts the screen width from pixels to dp for the adaptive size; for example, 1080 px
        // at density 2.625 gives 411.
        int widthPx = (int) (((float) outMetrics.widthPixels) / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), widthPx);
    }
}
