/*
 * Application startup. It stores the app context statically, sets up activity tracking and crash
 * handling, then loads audio data, the skin and the sound clip manager. It also starts an image
 * loader without disk cache, initializes ads, takes the media observer, scans storage volumes and
 * registers that observer. BaseActivity adds to and removes from the static activity list.
 * finishAll finishes tracked activities and releases shared managers.
 */
package com.prisario.ringtonecutter.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.prisario.appwall.AppWallManager;
import com.prisario.ringtonecutter.mode.soundclip.SoundClipManager;
import com.support.library.ActivityTracker;
import com.support.library.AndroidUtil;
import com.support.library.CrashHandler;
import com.support.library.Logger;
import com.lb.library.imageloader.ImageLoader;
import com.lb.library.imageloader.LoaderConfig;

import app.media.store.AudioRepository;
import app.media.store.MediaManager;
import app.media.store.MediaObserver;
import app.media.store.SkinManager;
import app.audio.ImageLoaderHelper;
import app.audio.AdManager;
import app.storage.StorageVolumes;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends MultiDexApplication {
  public static Context context;
  /**
   * Raw list of live BaseActivity instances, added in onCreate and removed in onDestroy.
   */
  public static List activities = new LinkedList();
  public static MediaObserver contentObserver;
  public static boolean debug;

  public void onCreate() {
    super.onCreate();
    Logger.debugEnabled = false;
    // Set before every later step here, since they read this static context.
    context = getApplicationContext();
    ActivityTracker.getInstance().init(this);
    ActivityTracker.getInstance().setDebug(Logger.debugEnabled);

    // With Logger.debugEnabled forced to false just above, the crash handler is always installed.
    if (!Logger.debugEnabled) {
      CrashHandler.getInstance().install("RingtoneCutter");
    }
    AndroidUtil.initialize(context, 1612010282);
    AudioRepository.getInstance()
        .loadAll(context);

    SkinManager.getInstance()
        .loadSkin(context);

    SoundClipManager.getInstance().init(context);

    ImageLoader imageLoader = ImageLoader.getInstance();
    LoaderConfig loaderConfig = new LoaderConfig();
    loaderConfig.setDiskCacheEnabled(false);
    imageLoader.init(context, loaderConfig);
    int screenSize = context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;

    AdManager.initAds(context);
    AdManager.initCompat(this);

    // Must be assigned before registerSettingsObserver below, which registers this instance.
    contentObserver = MediaObserver.getInstance();
    StorageVolumes.scanVolumes(this);
    ImageLoaderHelper.initImageLoader(this);
    registerSettingsObserver();
  }

  public static void finishAll() {
    ActivityTracker.getInstance().finishAllActivities();
    SoundClipManager.getInstance().release();
    AppWallManager.getInstance().release();
    // Empties the list from the front and finishes each entry. When onDestroy later calls
    // remove(this), it finds nothing, because the entry is already gone.
    while (!MyApplication.activities.isEmpty()) {
      Activity activity = (Activity) MyApplication.activities.remove(0);
      if (activity != null) {
        activity.finish();
      }
    }
  }

  public static void registerSettingsObserver() {
    // Passing true also delivers changes for URIs below the audio URI to the observer.
    context.getContentResolver().registerContentObserver(MediaManager.audioUri, true, contentObserver);
  }

  public static void unregisterSettingsObserver() {
    context.getContentResolver().unregisterContentObserver(contentObserver);
  }
}
