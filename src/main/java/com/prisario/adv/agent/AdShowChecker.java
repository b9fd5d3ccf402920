package com.prisario.adv.agent;

import android.app.Activity;

/**
 * Decides whether an ad may be shown for the given activity.
 */
public interface AdShowChecker {
    boolean canShow(Activity activity);
}
