/*
 * Singleton holding, as a visible list, the audio entries whose parent folder is the audio cutter
 * directory. loadEntities filters a full list into sourceEntities and copies them into
 * visibleEntities. The add, remove, update and rename methods edit visibleEntities through
 * AudioListEditor, which re-sorts it, and then call every registered DataChangeListener2.
 */
package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import app.audio.AudioPaths;

import java.util.ArrayList;
import java.util.List;

public class PlaylistStore extends AudioListEditor {
    private static PlaylistStore instance;

    private final ArrayList listeners = new ArrayList();

    private final List visibleEntities;

    private List sourceEntities;

    public static PlaylistStore getInstance() {
        if (instance == null) {
            synchronized (PlaylistStore.class) {
                if (instance == null) {
                    instance = new PlaylistStore();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are allowed and are called once per registration; removeListener drops one
     * occurrence.
     */
    public void addListener(DataChangeListener2 dataChangeListener) {
        this.listeners.add(dataChangeListener);
    }

    public void removeListener(DataChangeListener2 dataChangeListener) {
        this.listeners.remove(dataChangeListener);
    }

    /**
     * Listeners run in registration order; adding or removing a listener from inside onDataChanged
     * makes the iterator throw ConcurrentModificationException.
     */
    public void notifyListeners() {
        for (DataChangeListener2 DataChangeListener2 : (ArrayList<DataChangeListener2>) this.listeners) {
            DataChangeListener2.onDataChanged();
        }
    }

    /**
     * With z true, listeners are notified and sourceEntities keeps the filtered copy; with z
     * false, no one is notified and sourceEntities is emptied after copying.
     */
    public void loadEntities(List list, boolean z) {
        super.filterByFolder(list, this.sourceEntities, AudioPaths.audioCutterDir);
        this.visibleEntities.clear();
        if (z) {
            this.visibleEntities.addAll(sourceEntities);
            notifyListeners();
        } else {
            this.visibleEntities.addAll(sourceEntities);
            sourceEntities.clear();
        }
    }

    /**
     * Returns the live list, so later edits show through it.
     */
    public List getVisible() {
        return this.visibleEntities;
    }
    public void clearVisible() {
        visibleEntities.clear();
    }

    public void addToVisible(AudioEntity entity) {
        super.addEntity(entity, visibleEntities);
        notifyListeners();
    }

    public void removeFromVisible(AudioEntity entity) {
        super.removeEntity(entity, visibleEntities);
        notifyListeners();
    }

    public void updateInVisible(AudioEntity entity) {
        super.updateEntity(entity, visibleEntities);
        notifyListeners();
    }

    public void renameVisible(AudioEntity entity, String title) {
        super.renameEntity(entity, title, visibleEntities);
        notifyListeners();
    }

    public int getVisibleCount() {
        return this.visibleEntities.size();
    }

    public PlaylistStore() {
        this.sourceEntities = new ArrayList();
        this.visibleEntities = new ArrayList();
    }
}
