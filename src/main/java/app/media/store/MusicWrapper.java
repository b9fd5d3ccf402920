/*
 * Shared holder for the audio entities that filterByFolder takes from a list for the
 * AudioPaths.audioMergerDir folder. Each edit runs an inherited AudioListEditor method on items,
 * then notifies AudioChangeListener objects.
 */
package app.media.store;

import app.audio.AudioPaths;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicWrapper extends AudioListEditor {
    private static MusicWrapper instance = null;
    private final ArrayList<AudioChangeListener> listeners = new ArrayList();
    /**
     * Scratch list that filterByFolder fills in load; its contents are then copied into items.
     */
    private List tempItems = new ArrayList();
    private final List items = new ArrayList<>();

    public static MusicWrapper getInstance() {
        if (instance == null) {
            synchronized (MusicWrapper.class) {
                if (instance == null) {
                    instance = new MusicWrapper();
                }
            }
        }
        return instance;
    }

    public void clear() {
        this.items.clear();
    }

    public void addEntity(AudioEntity audioEntity) {
        super.addEntity(audioEntity, this.items);
        notifyListeners();
    }

    /**
     * Renames through the inherited renameEntity, then notifies.
     */
    public void addEntityWithName(AudioEntity entity, String newName) {
        super.renameEntity(entity, newName, this.items);
        notifyListeners();
    }

    public void addListener(AudioChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Replaces items with the filtered result of list. Only the non-notify path clears tempItems
     * afterwards, and listeners are called only when notify is true.
     */
    public void load(List list, boolean notify) {
        super.filterByFolder(list, this.tempItems, AudioPaths.audioMergerDir);
        this.items.clear();
        if (notify) {
            this.items.addAll(this.tempItems);
            notifyListeners();
            return;
        }
        this.items.addAll(this.tempItems);
        this.tempItems.clear();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getItems() {
        return this.items;
    }

    public void updateEntity(AudioEntity entity) {
        super.updateEntity(entity, this.items);
        notifyListeners();
    }

    public void removeListener(AudioChangeListener listener) {
        this.listeners.remove(listener);
    }

    public int size() {
        return this.items.size();
    }

    public void removeEntity(AudioEntity audioEntity) {
        super.removeEntity(audioEntity, this.items);
        notifyListeners();
    }

    public void notifyListeners() {
        for (AudioChangeListener next : this.listeners) {
            next.onChanged();
        }
    }
}
