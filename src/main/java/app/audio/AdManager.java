/*
 * Sets up the ad and app-wall managers, lets screens ask for interstitials under a per-call limit
 * rule, and picks a job canceller by platform level. initAds must run before
 * showInterstitialWithCallback, because that method registers a shower on an ID key that initAds
 * passes to the ad manager. Both show methods do nothing while PrefsHelper.isEnterApp() is true.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.prisario.adv.AdvConfig;
import com.prisario.adv.AdvManager;
import com.prisario.adv.interstitial.LimitShower;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.support.library.Logger;

import app.scheduler.AlarmCanceller;
import app.scheduler.JobCanceller;
import app.scheduler.JobCancelerCompat;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    public static void initAds(Context context) {
        AppWallManager instance2 = AppWallManager.getInstance();
        AppWallConfig appWallConfig = new AppWallConfig();
        appWallConfig.setEnabled(false);
        appWallConfig.setTheme(0);
        appWallConfig.setRows(5);
        instance2.init(context, appWallConfig);
        AdvManager.getInstance().init(context, new AdvConfig());
        AdvManager.getInstance().setInterstitialIds("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_INTERSTITIAL_EXIT");
        // Only in debug builds, each ID group name is logged with its items, one per tab-indented
        // line, all in a single log entry between dashed rules.
        if (Logger.debugEnabled) {
            List list = RequestBuilder.getAdmobIdGroups();
            StringBuilder builder = new StringBuilder("AdmobIdGroup:\n-----------------------------------------------\n");
            for (AdmobIdGroup group : (List<AdmobIdGroup>) list) {
                builder.append("\n");
                builder.append(group.getName());
                builder.append(":\n");
                for (String item : (ArrayList<String>) group.getItems()) {
                    builder.append("\t");
                    builder.append(item);
                    builder.append("\n");
                }
            }
            Log.e("AdvManager", builder.append("\n-----------------------------------------------").toString());
        }
    }

    public static void showInterstitial(Activity activity, boolean z) {
        // The callee repeats this check, so either entry point does nothing while isEnterApp() is
        // true.
        if (!PrefsHelper.isEnterApp()) {
            showInterstitialWithCallback(activity, z, null);
        }
    }

    public static void showInterstitialWithCallback(Activity activity, boolean z, Runnable runnable) {
        if (!PrefsHelper.isEnterApp()) {
            AdvManager instance = AdvManager.getInstance();
            // z picks the "main" slot with a cap of three, otherwise the "extra" slot with a cap
            // of two. The runnable, which may be null, runs on close, and the activity is not
            // finished.
            LimitShower shower = new LimitShower(activity, "tools", z ? "main" : "extra").setOnClosed(runnable).setFinishOnClose(false);
            shower.setMaxCount(z ? 3 : 2);
            instance.setShower("ADMOB_INTERSTITIAL_FEATURES", shower);
        }
    }

    /**
     * Chooses one canceller by API level and cancels jobs with it: the compat canceller on 7.0 and
     * up, the job canceller on 5.0 to 6.x, and the alarm canceller on anything older. For example,
     * SDK 23 takes the middle branch.
     */
    public static void initCompat(Context context) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new JobCancelerCompat() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new JobCanceller() : new AlarmCanceller()).cancelJobs(context);
    }
}
