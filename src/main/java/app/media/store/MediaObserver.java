package app.media.store;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.listener.MarkerInterface;

/**
 * Observes media store changes and triggers a refresh of the audio list.
 */
public class MediaObserver extends ContentObserver implements MarkerInterface {
    /**
     * Public and not volatile; getInstance may create it on first use.
     */
    public static MediaObserver instance = null;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public MediaObserver(Handler handler) {
        super(handler);
    }

    public static MediaObserver getInstance() {
        if (instance == null) {
            synchronized (MediaObserver.class) {
                if (instance == null) {
                    // new Handler() binds to the calling thread's Looper, so the first call must
                    // come from a thread that has one.
                    instance = new MediaObserver(new Handler());
                }
            }
        }
        return instance;
    }

    @Override
    public void onChange(boolean z) {
        super.onChange(z);
    }

    @Override
    public void onChange(boolean z, Uri uri) {
        MediaManager.setObserver(this);
        MediaManager.refreshAudios();
    }
}
