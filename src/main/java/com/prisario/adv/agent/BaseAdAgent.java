/*
 * Base state machine for one ad slot backed by a group of AdMob ad unit ids tried in order. load
 * queues the agent, subclasses' loadNext consume pendingIds one at a time, and AdAgentListener
 * drives notifyLoaded, notifyOpened and notifyClosed. Each of these, like show and release, only
 * moves the state forward, so repeated or late callbacks are ignored. Listeners hear each change,
 * or the current state when added late; release ends at state 7, drops the listeners and frees the
 * subclass's ad.
 */
package com.prisario.adv.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.loader.AdLoadQueue;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.support.library.Logger;
import lib.common.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdAgent {
    /**
     * Static counter that gives each new agent the next sequential id, which is shown only in
     * toString.
     */
    private static int instanceCount;
    // 0 idle, 1 loading, 2 loaded, 3 load failed, 4 used, 5 opened, 6 closed, 7 released
    private int state;
    protected final AdListener adListener = new AdAgentListener(this);
    private Context context;
    private AdmobIdGroup group;
    /**
     * Ad unit ids not yet tried, copied from the group so that removing them leaves the group's
     * own list intact.
     */
    protected ArrayList pendingIds;
    private final List<AdStateListener> listeners;
    private int id;

    protected abstract void destroyAd();

    public abstract int getType();

    public abstract void loadNext();

    protected abstract boolean showAd(Activity activity);

    public Context getContext() {
        return this.context;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Replays the current state to a newly added listener, so one that subscribes after loading
     * still hears onAdLoaded; states 0, 1 and 7 replay nothing. A duplicate is ignored, and a null
     * entry may be stored but is never called.
     */
    public void addListener(AdStateListener adStateListener) {
        if (!this.listeners.contains(adStateListener)) {
            this.listeners.add(adStateListener);
            if (adStateListener != null) {
                if (this.state == 2) {
                    adStateListener.onAdLoaded(true);
                } else if (this.state == 3) {
                    adStateListener.onAdLoaded(false);
                } else if (this.state == 4) {
                    adStateListener.onAdUsed();
                } else if (this.state == 5) {
                    adStateListener.onAdOpened();
                } else if (this.state == 6) {
                    adStateListener.onAdClosed();
                }
            }
        }
    }

    public final void load() {
        if (Logger.debugEnabled) {
            Log.v("BaseAd", toString() + " load:" + this.pendingIds.size());
        }
        // Only an idle agent starts loading; a load call while loading or later is ignored.
        if (this.state == 0) {
            this.state = 1;
            AdLoadQueue.enqueue(this);
        }
    }

    protected void notifyClosed() {
        if (Logger.debugEnabled) {
            Log.v("BaseAd", toString() + " notifyClosed");
        }
        // Closing then releases the agent, so the state goes to 6 then 7 and listeners are cleared
        // right after hearing onAdClosed.
        if (this.state < 6) {
            this.state = 6;
            for (AdStateListener adStateListener : this.listeners) {
                if (adStateListener != null) {
                    adStateListener.onAdClosed();
                }
            }
            release();
        }
    }

    protected void notifyOpened() {
        if (Logger.debugEnabled) {
            Log.v("BaseAd", toString() + " notifyOpened");
        }
        if (this.state < 5) {
            // Reported before the state changes, and only once per agent, because a second open
            // finds state 5.
            AdRequestManager.onAdOpened(getType());
            this.state = 5;
            for (AdStateListener adStateListener : this.listeners) {
                if (adStateListener != null) {
                    adStateListener.onAdOpened();
                }
            }
        }
    }

    public final void release() {
        if (Logger.debugEnabled) {
            Log.v("BaseAd", toString() + " release");
        }
        if (this.state < 7) {
            this.state = 7;
            // Listeners are cleared before destroyAd so none of them hears the teardown, and the
            // agent is taken out of the load queue.
            this.listeners.clear();
            AdLoadQueue.dequeue(this);
            destroyAd();
        }
    }

    protected void notifyLoaded(boolean succeed) {
        // Only the first result counts, and only while idle or loading; a released agent in state
        // 7 ignores late results.
        if (this.state < 2) {
            this.state = succeed ? 2 : 3;
            if (Logger.debugEnabled) {
                Log.v("BaseAd", toString() + " notifyLoaded succeed:" + succeed);
            }
            for (AdStateListener listener : this.listeners) {
                if (listener != null) {
                    listener.onAdLoaded(succeed);
                }
            }
        }
    }

    public final void show(Activity activity) {
        if (Logger.debugEnabled) {
            Log.v("BaseAd", toString() + " show");
        }
        // Acts only on a loaded, unused ad. If showAd returns false the state stays 2, so show can
        // be called again.
        if (this.state == 2 && showAd(activity)) {
            if (Logger.debugEnabled) {
                Log.v("BaseAd", toString() + " notifyUsed");
            }
            // Rechecked because showAd may itself have moved the state past 3.
            if (this.state < 4) {
                this.state = 4;
                for (AdStateListener adStateListener : this.listeners) {
                    if (adStateListener != null) {
                        adStateListener.onAdUsed();
                    }
                }
            }
        }
    }

    protected BaseAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        this.context = context;
        this.group = admobIdGroup;
        this.pendingIds = new ArrayList(admobIdGroup.getItems());
        this.listeners = new ArrayList<>();
        int i = instanceCount;
        instanceCount = i + 1;
        this.id = i;
    }

    public static BaseAdAgent createAgent(Context context, String groupName) {
        AdmobIdGroup admobIdGroup = RequestBuilder.getGroup(groupName);
        // Returns null for an unknown group, a group with no ad unit ids, or a type outside 1 to
        // 4.
        if (admobIdGroup == null || CollectionUtils.size(admobIdGroup.getItems()) == 0) {
            return null;
        }
        // 1 banner, 2 interstitial, 3 medium rectangle, 4 native
        int type = admobIdGroup.getType();
        if (type == 1) {
            return new BannerAdAgent(context, admobIdGroup);
        }
        if (type == 2) {
            return new InterstitialAdAgent(context, admobIdGroup);
        }
        if (type == 3) {
            return new MediumRectangleAdAgent(context, admobIdGroup);
        }
        if (type == 4) {
            return new NativeAdAgent(context, admobIdGroup);
        }
        return null;
    }

    public void removeListener(AdStateListener adStateListener) {
        this.listeners.remove(adStateListener);
    }

    @Override
    public String toString() {
        return "groupName=" + this.group.getName() + ", id=" + this.id + ", state=" + this.state + ", size=" + this.pendingIds.size() + ", type=" + getType();
    }
}
