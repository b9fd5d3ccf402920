/*
 * Shared holder for the audio entities that filterByFolder takes from a list for the
 * AudioPaths.audioMixerDir folder. It mirrors MusicWrapper but notifies RingtoneChangeListener
 * objects and logs the list size after renames and removals. Each edit runs an inherited
 * AudioListEditor method on items, then notifies listeners.
 */
package app.media.store;

import app.audio.AudioPaths;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.Logger;

import java.util.ArrayList;
import java.util.List;

public class RingtoneWrapper extends AudioListEditor {
    private static RingtoneWrapper instance = null;
    private final ArrayList<RingtoneChangeListener> listeners = new ArrayList();
    private List tempItems = new ArrayList();
    private final List items = new ArrayList<>();

    public static RingtoneWrapper getInstance() {
        if (instance == null) {
            synchronized (RingtoneWrapper.class) {
                if (instance == null) {
                    instance = new RingtoneWrapper();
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
     * Renames through the inherited renameEntity, logs the new size, then notifies.
     */
    public void addEntityWithName(AudioEntity entity, String newName) {
        super.renameEntity(entity, newName, this.items);
        Logger.logInfo("jdoe-RingtoneWrapper", "LoadRingtoneListData:" + this.items.size());
        notifyListeners();
    }

    public void addListener(RingtoneChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Swaps in the filtered result; tempItems is cleared only when notify is false, and listeners
     * are called only when notify is true.
     */
    public void load(List list, boolean notify) {
        super.filterByFolder(list, this.tempItems, AudioPaths.audioMixerDir);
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
     * Live list, so callers see later loads and edits.
     */
    public List getItems() {
        return this.items;
    }

    public void updateEntity(AudioEntity entity) {
        super.updateEntity(entity, this.items);
        notifyListeners();
    }

    public void removeListener(RingtoneChangeListener listener) {
        this.listeners.remove(listener);
    }

    public int size() {
        return this.items.size();
    }

    public void removeEntity(AudioEntity audioEntity) {
        super.removeEntity(audioEntity, this.items);
        Logger.logInfo("jdoe-RingtoneWrapper", "LoadRingtoneListData:" + this.items.size());
        notifyListeners();
    }

    /**
     * Calls each listener in registration order; because this is a for-each over an ArrayList,
     * listeners must not add or remove listeners from inside the callback.
     */
    public void notifyListeners() {
        for (RingtoneChangeListener next : this.listeners) {
            next.onRingtoneChanged();
        }
    }
}
