/*
 * Process-wide singleton that ties the app wall together. When the wall is enabled, init stores
 * the config, creates and starts one GiftDataSource and registers a foreground listener. Every
 * other method first checks for that data source, so before init, or with the wall disabled, they
 * do nothing or return null or zero. Picking a gift raises a counter on the entity in memory at
 * once and hands the database write to the IO executor, so the in-memory gift and the table can
 * differ for a moment. release removes the listener but leaves the data source running.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prisario.adv.agent.AdStateListener;
import com.prisario.appwall.data.DataListener;
import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.gift.ClickedColumnSpec;
import com.prisario.appwall.gift.DisplayCountColumnSpec;
import com.prisario.appwall.gift.GiftDBManager;
import com.prisario.appwall.gift.ListShowColumnSpec;
import com.prisario.appwall.util.AppWallStateListener;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.ActivityTracker;
import com.support.library.RecordMapper;
import com.lb.library.thread.ThreadPools;

/**
 * Entry point of the app wall: holds the config and, while the wall is enabled, the gift data
 * source that loads the gifts from the local database and the gift server.
 */
public class AppWallManager {
    /**
     * A gift is offered in the gift page at most this many times.
     */
    private static final int SALE_FREQUENCY = 3;
    /**
     * getInstance creates it lazily while holding the class lock.
     */
    private static AppWallManager instance;

    /**
     * Starts as a default config, so getConfig has a value even before init.
     */
    private AppWallConfig config = new AppWallConfig();
    private GiftDataSource dataSource;
    private AppWallStateListener stateListener;

    public static synchronized AppWallManager getInstance() {
        if (instance == null) {
            instance = new AppWallManager();
        }
        return instance;
    }

    /**
     * With the wall disabled, no gifts are loaded and there is no data source.
     */
    public void init(Context context, AppWallConfig config) {
        // The config is replaced even when the wall is disabled or a data source already exists.
        // In the second case the new intervals never reach the running source.
        this.config = config;
        // The null check means repeated init calls start only one data source.
        if (config.isEnabled() && dataSource == null) {
            Context appContext = context.getApplicationContext();
            // ActivityTracker can be initialised only with an Application, so any other kind of
            // context skips this step.
            if (appContext instanceof Application) {
                ActivityTracker.getInstance().init((Application) appContext);
            }
            dataSource = new GiftDataSource(appContext);
            dataSource.setInterval(config.getUpdateInterval());
            dataSource.setSubInterval(config.getUpdateSubInterval());
            dataSource.start();
            // Checks for a new gift list each time the app comes to the foreground.
            stateListener = new AppWallStateListener();
            ActivityTracker.getInstance().addCountListener(stateListener);
        }
    }

    public AppWallConfig getConfig() {
        return config;
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    public void checkUpdate() {
        if (dataSource != null) {
            dataSource.checkUpdate();
        }
    }

    /**
     * Number of gifts not yet clicked or installed.
     */
    public int getCount() {
        return dataSource != null ? dataSource.countAvailable() : 0;
    }

    public void addDataListener(DataListener listener) {
        if (dataSource != null) {
            dataSource.addDataListener(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        if (dataSource != null) {
            dataSource.removeDataListener(listener);
        }
    }

    /**
     * The gift shown in a song list: the first one not clicked or installed; its list count is
     * raised.
     */
    public GiftEntity getGiftEntity() {
        if (dataSource == null) {
            return null;
        }
        // Gifts are checked in the data source's order. The same first available gift wins on
        // every call until it is clicked or installed.
        for (Object o : dataSource.getGifts()) {
            GiftEntity gift = (GiftEntity) o;
            if (GiftFetcher.isAvailable(gift)) {
                // The count is raised in memory first and written to the table later on the IO
                // executor.
                gift.setListCount(gift.getListCount() + 1);
                saveLater(gift, new ListShowColumnSpec());
                return gift;
            }
        }
        return null;
    }

    /**
     * Opens the app wall: the gift page with the next gift to offer.
     */
    public void open(Context context) {
        // open goes through getGiftEntity, so each open also raises the chosen gift's list count.
        // With no available gift, nothing opens.
        GiftEntity gift = getGiftEntity();
        if (gift != null) {
            GiftDisplayActivity.start(context, gift, null);
        }
    }

    /**
     * Shows the gift page with the next gift not yet offered SALE_FREQUENCY times, if any.
     */
    public void show(Activity activity, AdStateListener listener) {
        if (dataSource == null) {
            return;
        }
        // GiftDataSource.pickGift chooses the gift, given SALE_FREQUENCY (3) and true. A null
        // result means nothing is shown and the listener is never called.
        GiftEntity gift = dataSource.pickGift(SALE_FREQUENCY, true);
        if (gift != null) {
            gift.setDisplayCount(gift.getDisplayCount() + 1);
            saveLater(gift, new DisplayCountColumnSpec());
            GiftDisplayActivity.start(activity, gift, listener);
        }
    }

    /**
     * Marks the gift clicked, stores that, and opens its page.
     */
    public void openGift(GiftEntity gift) {
        if (gift == null) {
            return;
        }
        // The gift is marked clicked before listeners are notified, so a refreshed list already
        // treats it as unavailable under GiftFetcher.isAvailable.
        gift.setClicked(true);
        saveLater(gift, new ClickedColumnSpec());
        if (dataSource != null) {
            dataSource.notifyDataChanged();
        }
        // The page opens from the application context. With no known application, the click is
        // still stored but nothing opens.
        Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            GiftFetcher.openUrl(application, gift.getUrl());
        }
    }

    public void release() {
        if (stateListener != null) {
            // Removes every AppWallStateListener registered with the tracker, not only this
            // instance's listener.
            ActivityTracker.getInstance().removeCountListenersOf(AppWallStateListener.class);
            stateListener = null;
        }
    }

    /**
     * Runs updateGift on the shared IO executor, and the mapper decides which column is written:
     * list count, display count or clicked. The gift object is shared with the caller, so the
     * write stores whatever values the gift holds when the task runs.
     */
    private void saveLater(final GiftEntity gift, final RecordMapper mapper) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDBManager.getInstance().updateGift(gift, mapper);
            }
        });
    }
}
