/*
 * Singleton that loads a list in the background through LoadListTask and keeps it in items. load
 * clears items and the loaded flag; the task later refills the same list and sets loaded, so
 * getItems returns a live list that stays empty until then.
 */
package app.media.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AudioListLoader {
    private static AudioListLoader instance;

    List items;

    LoadCallback callback;

    Context context;

    boolean loaded;

    public static AudioListLoader getInstance() {
        if (instance == null) {
            synchronized (AudioListLoader.class) {
                if (instance == null) {
                    instance = new AudioListLoader();
                }
            }
        }
        return instance;
    }

    public List getItems() {
        return this.items;
    }

    public boolean isLoaded() {
        return this.loaded;
    }


    public void load(Context context) {
        this.loaded = false;
        this.context = context;
        this.items.clear();
        new LoadListTask(this, null).execute(new String[0]);
    }

    /**
     * LoadListTask casts this value to ContactFragment, so it must be one.
     */
    public void setCallback(LoadCallback mediaLoadListener) {
        this.callback = mediaLoadListener;
    }

    public AudioListLoader() {
        this.items = new ArrayList();

    }
}
