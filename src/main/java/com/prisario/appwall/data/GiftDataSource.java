/*
 * Holds the current gift list and fans out changes to three listener lists. GiftLoader, created
 * with this object as its LoadListener, loads from cache on start and from the network on
 * loadGifts, and delivers results to onGiftsLoaded. That method replaces the list, queues reports
 * of clicked gifts that are now installed, preloads images and notifies listeners. When the load's
 * from value is not 1, it then calls checkUpdate, which requests a network load unless data exists
 * and the stored interval has not elapsed. BroadcastModel and CheckStateTask change installed
 * flags on the shared entities and trigger notifyDataChanged.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallImageSource;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.gift.loader.AppWallPrefs;
import com.prisario.appwall.gift.loader.GiftLoader;
import com.prisario.appwall.gift.loader.LoadListener;
import com.prisario.appwall.imageloader.EntityCallback;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.Logger;
import com.lb.library.thread.ThreadPools;
import lib.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源，加载并缓存礼物数据，并且分发相关回调
 */
public class GiftDataSource implements LoadListener {

    Context context;
    /**
     * Final and only cleared and refilled, so the list handed out by getGifts reflects every later
     * load.
     */
    private final List gifts;
    /**
     * 数据改变观察者
     */
    private final List dataListeners;
    private final List loadListeners;
    private final List giftListeners;

    private final GiftLoader loader;
    /**
     * Fallbacks used by checkUpdate and checkSubscriptionUpdate when the preferences hold no
     * "interval" or "subInterval" value.
     */
    private long interval; // 刷新间隔
    private long subInterval;
    private final BroadcastModel broadcastModel;
    private AppWallImageSource config;

    public GiftDataSource(Context context) {
        this.gifts = new ArrayList();
        this.dataListeners = new ArrayList();
        this.loadListeners = new ArrayList();
        this.giftListeners = new ArrayList();
        this.context = context;
        this.loader = new GiftLoader(this);
        // Read from pop.properties, with AppWallImageSource.getDefault() as the fallback, and
        // passed to every loader call.
        this.config = GiftFetcher.loadConfig(context, "pop.properties", AppWallImageSource.getDefault());
        this.broadcastModel = new BroadcastModel(this.context);
    }

    public List getGifts() {
        return gifts;
    }

    public List filterGifts(GiftFilter giftFilter) {
        // Collects the gifts the filter rejects, not the ones it accepts; the result is empty when
        // it accepts all of them.
        List weedGifts = new ArrayList();
        for (Object gift : gifts) {
            GiftEntity giftEntity = (GiftEntity) gift;
            if (!giftFilter.accept(giftEntity)) {
                weedGifts.add(giftEntity);
            }
        }
        return weedGifts;
    }

    public void start() {
        // Must come before any re-registration in BroadcastModel, which calls refreshAdStates on
        // the data source set here.
        this.broadcastModel.setDataSource(this);
        this.loader.loadFromCache(context, config);
    }

    public void addDataListener(DataListener dataListener) {
        // Each listener list ignores duplicates, so a listener is called once per event however
        // often it is added.
        if (!dataListeners.contains(dataListener)) {
            dataListeners.add(dataListener);
        }
    }

    public void removeDataListener(DataListener dataListener) {
        dataListeners.remove(dataListener);
    }

    public void addGiftListener(EntityCallback giftListener) {
        if (!giftListeners.contains(giftListener)) {
            giftListeners.add(giftListener);
        }
    }

    public void removeGiftListener(EntityCallback giftListener) {
        giftListeners.remove(giftListener);
    }

    public void addLoadListener(GiftLoadListener loadListener) {
        if (!loadListeners.contains(loadListener)) {
            loadListeners.add(loadListener);
        }
    }

    public void removeLoadListener(GiftLoadListener loadListener) {
        loadListeners.remove(loadListener);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void checkUpdate() {
        if (GiftFetcher.DEBUG) {
            Log.i("DataSource", "checkUpdate");
        }
        // 有数据时，距离上次加载未超过间隔则不刷新
        if (!gifts.isEmpty()) {
            long now = System.currentTimeMillis();
            SharedPreferences preferences = AppWallPrefs.getPreferences();
            // Elapsed time since the stored lastTime; with no preferences lastTime counts as 0,
            // making the elapsed time the whole current epoch time.
            long last = now - (preferences != null ? preferences.getLong("lastTime", 0L) : 0L);
            SharedPreferences intervalPreferences = AppWallPrefs.getPreferences();
            long interv = intervalPreferences != null ? intervalPreferences.getLong("interval", interval) : interval;
            // Example: lastTime 1000, now 61000 and interval 60000 give an elapsed 60000, which is
            // not greater, so nothing loads; one millisecond later it loads. An empty list skips
            // this check and always loads.
            if (last <= interv) {
                return;
            }
        }
        loadGifts(false);
    }

    public void checkSubscriptionUpdate() {
        if (GiftFetcher.DEBUG) {
            Log.i("DataSource", "checkSubUpdate");
        }
        if (!gifts.isEmpty()) {
            long now = System.currentTimeMillis();
            SharedPreferences preferences = AppWallPrefs.getPreferences();
            // Measured from the same lastTime as checkUpdate, only compared against subInterval
            // instead.
            long last = now - (preferences != null ? preferences.getLong("lastTime", 0L) : 0L);
            SharedPreferences intervalPreferences = AppWallPrefs.getPreferences();
            long interv = intervalPreferences != null ? intervalPreferences.getLong("subInterval", subInterval) : subInterval;
            if (last <= interv) {
                return;
            }
        }
        loadGifts(false);
    }

    /**
     * 刷新状态
     */
    public void refreshAdStates() {
        // Skipped while a network load runs; a non-empty result from it replaces the list contents
        // in onGiftsLoaded.
        if (loader.isNetLoading()) {
            return;
        }
        // The task walks a copy, so clearing or refilling the list on this thread cannot disturb
        // its loop, though the entities themselves are shared.
        List temp = new ArrayList(gifts);
        ThreadPools.getIoExecutor().execute(new CheckStateTask(this, temp));
    }

    public void setPackageChecked(final String packageStr, final boolean b) {
        GiftEntity giftEntity = null;
        // Only the first gift with a matching package name is updated; a null name or no match
        // changes nothing and notifies no one.
        if (packageStr != null) {
            for (Object gift : gifts) {
                GiftEntity temp = (GiftEntity) gift;
                if (packageStr.equals(temp.getPackageName())) {
                    giftEntity = temp;
                    break;
                }
            }
        }
        if (giftEntity != null) {
            giftEntity.setInstalled(b);
            notifyDataChanged();
        }
    }

    public void notifyDataChanged() {
        for (Object  dataListener : dataListeners) {
            DataListener listener = (DataListener) dataListener;
            // Null entries are skipped rather than stopping the dispatch.
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * 统计可用礼物数，没有数据时返回6
     */
    public int countAvailable() {
        if (gifts.isEmpty()) {
            return 6;
        }
        int count = 0;
        for (Object  gift : gifts) {
            GiftEntity giftEntity = (GiftEntity) gift;
            // Counts only gifts GiftFetcher.isAvailable accepts, so a non-empty list can still
            // yield 0.
            if (!GiftFetcher.isAvailable(giftEntity)) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * 获取下个展示的
     */
    public GiftEntity pickGift(int saleFrequency, boolean needLoadNextPoster) {
        List temp = new ArrayList();
        for (Object gift : gifts) {
            GiftEntity giftEntity = (GiftEntity) gift;
            // A candidate needs an index of at most 2 and must be neither clicked nor installed.
            boolean available = giftEntity.getIndex() <= 2 && giftEntity.isClicked() == false && giftEntity.isInstalled() == false;
            if (available) {
                temp.add(giftEntity);
            }
        }

        GiftEntity finalGift = null;
        for (Object s : temp) {
            GiftEntity giftEntity = (GiftEntity) s;
            // Takes the first candidate in list order shown fewer than saleFrequency times; e.g.
            // saleFrequency 3 with display counts 3 and 1 picks the second. If none qualifies the
            // result is null and the preload below does nothing.
            if (giftEntity.getDisplayCount() < saleFrequency) {
                finalGift = giftEntity;
                break;
            }
        }
        if (needLoadNextPoster) {
            preloadNextGiftPoster(finalGift, true);
        }
        return finalGift;
    }

    public void dispatchLoadStart(int from) {
        // Only a from value of 1 reaches the load listeners, matching the onLoadEnd dispatch in
        // onGiftsLoaded.
        if (from == 1) {
            for (Object loadListener : loadListeners) {
                GiftLoadListener listener = (GiftLoadListener) loadListener;
                if (listener != null) {
                    listener.onLoadStart();
                }
            }
        }
    }

    /**
     * 数据回调
     */
    public void onGiftsLoaded(int from, List gifts) {
        if (Logger.debugEnabled) {
            Log.e("DataSource", "onGiftLoadEnd:from:" + from + " size:" + ListUtils.size(gifts));
        }
        // An empty result keeps the previous gifts, but the end callbacks or checkUpdate below
        // still run.
        if (ListUtils.size(gifts) > 0) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
            if (from == 0) {
                List temp = new ArrayList();// 需要上报的列表
                for (Object  gift : gifts) {
                    GiftEntity giftEntity = (GiftEntity) gift;
                    // Picks gifts that are clicked and installed but not yet submitted, and marks
                    // them submitted in memory; ReportGiftsTask then writes them to the database.
                    if (!giftEntity.isSubmitted() && giftEntity.isInstalled() && giftEntity.isClicked()) {
                        giftEntity.setSubmitted(true);
                        temp.add(giftEntity);
                    }
                }
                // Runs even when nothing qualified, in which case the task gets an empty list.
                ThreadPools.getIoExecutor().execute(new ReportGiftsTask(this, temp));
            }
            boolean preload = false;
            for (Object gift : this.gifts) {
                GiftEntity giftEntity = (GiftEntity) gift;
                // 预加载图标
                if (giftEntity.isIconDownloaded() == false) {
                    AdImageLoader.preloadImage(giftEntity.getIconUrl());
                }
                // 预加载poster
                if (!preload && !giftEntity.isInstalled() && !giftEntity.isClicked() && giftEntity.getPosterUrl() != null) {
                    if (!giftEntity.isPosterDownloaded()) {
                        AdImageLoader.preloadImage(giftEntity.getPosterUrl());
                        preload = true;
                    }
                }
            }
            notifyDataChanged();
        }
        if (from == 1) {
            for (Object loadListener : loadListeners) {
                GiftLoadListener listener = (GiftLoadListener) loadListener;
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }
        } else {
            // Any other from value chains into checkUpdate, so a cache load can be followed by a
            // network load.
            checkUpdate();
        }

    }

    /**
     * 加载礼物信息
     */
    public void loadGifts(boolean eventDriver) {
        loader.loadFromNet(context, config, eventDriver);
    }

    public boolean isLoading() {
        return loader.isNetLoading();
    }

    public boolean hasNoGifts() {
        return gifts.isEmpty();
    }

    public void notifyGiftUpdated(GiftEntity giftEntity) {
        for (Object giftListener : giftListeners) {
            EntityCallback callback = (EntityCallback) giftListener;
            if (callback != null) {
                callback.onEntityChanged(giftEntity);
            }
        }
    }

    /**
     * 预加载下个礼物海报
     */
    public void preloadNextGiftPoster(GiftEntity absence, boolean preloadSelf) {
        if(Logger.debugEnabled) Log.v("AppWallBitmapLoader", "preloadNextGiftPoster");
        if (absence != null) {
            // With preloadSelf, the given gift's own poster is fetched first if it has a URL and
            // is not downloaded.
            if (preloadSelf && !absence.isPosterDownloaded()) {
                if (absence.getPosterUrl() != null) {
                    if (Logger.debugEnabled) Log.v("AppWallBitmapLoader","preloadNextGiftPoster preloadSelf:" + absence.getPosterUrl());
                    AdImageLoader.preloadImage(absence.getPosterUrl());
                }
            }
            for (Object gift : gifts) {
                GiftEntity giftEntity = (GiftEntity) gift;
                // The scan stops at the first gift with an index above 2, so gifts after it in the
                // list are never considered.
                if (giftEntity.getIndex() > 2) {
                    break;
                }
                if (Logger.debugEnabled) Log.v("AppWallBitmapLoader","preloadNextGiftPoster continue:" + giftEntity.getPosterUrl());
                // Picks the first unclicked, uninstalled gift with a higher index than the given
                // one and stops there whether or not its poster needed loading; e.g. given index 1
                // among indices 0, 1, 2, the index 2 gift is chosen.
                if (!giftEntity.isClicked() && !giftEntity.isInstalled() && giftEntity.getIndex() > absence.getIndex()) {
                    if (!giftEntity.isPosterDownloaded() && giftEntity.getPosterUrl() != null) {
                        AdImageLoader.preloadImage(giftEntity.getPosterUrl());
                        if (Logger.debugEnabled)
                            Log.v("AppWallBitmapLoader", "preloadNextGiftPoster preload:" + giftEntity.getPosterUrl());
                    }
                    break;
                }
            }
        }
    }
}
