/*
 * Holds the app-wide list of audio entities and keeps several view stores in step with it.
 * AudioGroupManager gets each accepted change, while PlaylistStore, RingtoneWrapper and
 * MusicWrapper only get entities whose parent directory matches the cutter, mixer or merger output
 * directory. loadAll must run first, because it stores the Context that LoadAudioTask and every
 * delete method use; the task then refills the shared list and reloads every store. Deletes are
 * handed to FileScanManager, and the list changes only when a scan callback reports back. Data
 * listeners hear about list changes, and state listeners receive the mode of a batch delete.
 */
package app.media.store;

import android.content.Context;
import android.os.Handler;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.audio.AudioPaths;
import app.audio.PrefsHelper;
import app.file.DimenUtil;
import app.file.model.FileItem;
import app.file.model.FileRef;
import app.file.task.FileScanManager;
import app.file.task.TaskCallback;

public class AudioRepository {
    private static AudioRepository instance;
    /**
     * False from construction, reload and the start of LoadAudioTask until its onPostExecute; add,
     * update and rename notify listeners with its negation, and removeEntity notifies with its
     * plain value.
     */
    public boolean loaded;
    /**
     * Reset and set together with loaded.
     */
    public boolean scanned;
    /**
     * Stored by loadAll and dereferenced by LoadAudioTask's background work and by every delete
     * method, so loadAll has to be called before any of them.
     */
    Context context;
    /**
     * Shared with LoadAudioTask, which clears and refills it in place; getEntities hands out this
     * same list, so callers see later changes.
     */
    List entities;
    /**
     * Data listeners; duplicates are not filtered, so a listener added twice is called twice per
     * change.
     */
    private final ArrayList listeners;
    /**
     * Load-state listeners; addStateListener adds each one at most once.
     */
    private final ArrayList stateListeners;

    /**
     * Creates the single instance lazily, checking again under the class lock so two threads
     * racing on first use do not both construct one.
     */
    public static AudioRepository getInstance() {
        if (instance == null) {
            synchronized (AudioRepository.class) {
                if (instance == null) {
                    instance = new AudioRepository();
                }
            }
        }
        return instance;
    }

    // 0: cutter output, 2: merger output, 1: mixer output, -1: elsewhere
    public int getCategoryIndex(AudioEntity audioEntity) {
        if (audioEntity == null) {
            return -1;
        } else {
            String paths = AudioPaths.audioCutterDir;
            // Each configured directory string drops its final character and must equal the
            // entity's parent path exactly; the cutter directory is tested first, then merger,
            // then mixer.
            String parentPath = paths.substring(0, paths.length() - 1);
            String paths2 = AudioPaths.audioMergerDir;
            String mergerPath = paths2.substring(0, paths2.length() - 1);
            String paths3 = AudioPaths.audioMixerDir;
            String mixerPath = paths3.substring(0, paths3.length() - 1);
            String entityParentPath = DimenUtil.getParentPath(audioEntity.getPath());
            if (parentPath.equals(entityParentPath)) {
                return 0;
            } else if (mergerPath.equals(entityParentPath)) {
                return 2;
            } else {
                return mixerPath.equals(entityParentPath) ? 1 : -1;
            }
        }
    }

    public List getEntities() { return entities; }

    public void notifyStateListeners(int i) {
        Iterator it = stateListeners.iterator();
        while (it.hasNext()) {
            ((LoadStateListener) it.next()).onStateChanged(i);
        }
    }

    /**
     * Finds the entity with id i and sets exactly one of its four type flags from i2: 0 ringtone,
     * 1 notification, 2 alarm, 3 music. Any other i2 leaves the flags as they are but still pushes
     * the entity to the stores. The add-server preference is switched off first and only switched
     * back on when an entity with that id exists.
     */
    public void updateEntityState(int i, int i2) {
        PrefsHelper.setAddServer(false);
        AudioEntity audioEntity = null;
        Iterator it = this.entities.iterator();
        while (it.hasNext()) {
            AudioEntity audioEntity2 = (AudioEntity) it.next();
            // Null entries are skipped, and the first entry with id i is used.
            if (!(audioEntity2 == null || audioEntity2.getId() != i)) {
                audioEntity = audioEntity2;
                break;
            }
        }
        if (audioEntity != null) {
            switch (i2) {
                case 0:
                    audioEntity.setIsMusic(0);
                    audioEntity.setIsAlarm(0);
                    audioEntity.setIsNotification(0);
                    audioEntity.setIsRingtone(1);
                    break;
                case 1:
                    audioEntity.setIsMusic(0);
                    audioEntity.setIsAlarm(0);
                    audioEntity.setIsNotification(1);
                    audioEntity.setIsRingtone(0);
                    break;
                case 2:
                    audioEntity.setIsMusic(0);
                    audioEntity.setIsAlarm(1);
                    audioEntity.setIsNotification(0);
                    audioEntity.setIsRingtone(0);
                    break;
                case 3:
                    audioEntity.setIsMusic(1);
                    audioEntity.setIsAlarm(0);
                    audioEntity.setIsNotification(0);
                    audioEntity.setIsRingtone(0);
                    break;
            }
            // Category 1 (mixer) goes to RingtoneWrapper and 2 (merger) to MusicWrapper, the same
            // routing used by addEntity, renameEntity and removeEntity.
            AudioGroupManager.getInstance().updateEntity(audioEntity);
            int categoryIndex = getCategoryIndex(audioEntity);
            if (categoryIndex == 0) {
                PlaylistStore.getInstance().updateInVisible(audioEntity);
            } else if (categoryIndex == 1) {
                RingtoneWrapper.getInstance().updateEntity(audioEntity);
            } else if (categoryIndex == 2) {
                MusicWrapper.getInstance().updateEntity(audioEntity);
            }
            // Passes true while a load is still running, because loaded is false then.
            notifyDataChanged(!this.loaded);
            PrefsHelper.setAddServer(true);
        }
    }

    /**
     * Clears the filtered stores immediately; LoadAudioTask repopulates them from the new list
     * once MediaManager returns. AudioGroupManager is not cleared here, but the task reloads it.
     */
    public void loadAll(Context context) {
        this.context = context;
        context.getString(R.string.artist_name);
        PlaylistStore.getInstance().clearVisible();
        MusicWrapper.getInstance().clear();
        RingtoneWrapper.getInstance().clear();
        new LoadAudioTask(this, null).execute();
    }

    /**
     * Sets the new title on the passed entity only if an entity with its id is in the list, then
     * forwards the rename to the stores either way. RingtoneWrapper and MusicWrapper receive it
     * through addEntityWithName.
     */
    public void renameEntity(AudioEntity audioEntity, String str) {
        Iterator it = this.entities.iterator();
        while (it.hasNext()) {
            AudioEntity audioEntity2 = (AudioEntity) it.next();
            if (audioEntity2 != null && audioEntity2.getId() == audioEntity.getId()) {
                audioEntity.setTitle(str);
                break;
            }
        }
        AudioGroupManager.getInstance().renameEntity(audioEntity, str);
        int categoryIndex = getCategoryIndex(audioEntity);
        if (categoryIndex == 0) {
            PlaylistStore.getInstance().renameVisible(audioEntity, str);
        } else if (categoryIndex == 1) {
            RingtoneWrapper.getInstance().addEntityWithName(audioEntity, str);
        } else if (categoryIndex == 2) {
            MusicWrapper.getInstance().addEntityWithName(audioEntity, str);
        }
        notifyDataChanged(!this.loaded);
    }

    public void addStateListener(LoadStateListener loadStateListener) {
        if (!this.stateListeners.contains(loadStateListener)) {
            this.stateListeners.add(loadStateListener);
        }
    }

    public void addDataListener(DataChangeListener dataChangeListener) { this.listeners.add(dataChangeListener); }

    /**
     * Removes each entry whose id matches one in list. It then rebuilds AudioGroupManager from the
     * whole remaining list and clears and reloads only the store chosen by i: 0 PlaylistStore, 2
     * MusicWrapper, any other value RingtoneWrapper. For example, mode 1 from a batch delete
     * rebuilds RingtoneWrapper.
     */
    public void removeEntities(List list, int i) {
        // size is the count before removal; once the list has shrunk by list.size() entries, the
        // inner scan stops early.
        int size = this.entities.size();
        for (int i2 = 0; i2 < this.entities.size(); i2++) {
            AudioEntity audioEntity = (AudioEntity) this.entities.get(i2);
            if (audioEntity != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    if (audioEntity.getId() == ((AudioEntity) it.next()).getId()) {
                        this.entities.remove(i2);
                        // Steps back so the outer loop revisits this index, which now holds the
                        // entry that followed the removed one.
                        i2--;
                        if (this.entities.size() == size - list.size()) {
                            break;
                        }
                    }
                }
            }
        }
        AudioGroupManager.getInstance().load(this.entities, true);
        if (i == 0) {
            PlaylistStore.getInstance().clearVisible();
            PlaylistStore.getInstance().loadEntities(this.entities, true);
        } else if (i == 2) {
            MusicWrapper.getInstance().clear();
            MusicWrapper.getInstance().load(this.entities, true);
        } else {
            RingtoneWrapper.getInstance().clear();
            RingtoneWrapper.getInstance().load(this.entities, true);
        }
        notifyDataChanged(true);
    }

    public void notifyDataChanged(boolean z) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((DataChangeListener) it.next()).onDataChanged(z);
        }
    }

    public int getCount() { return this.entities.size(); }

    /**
     * An entity whose id is already present is ignored with no notification. Otherwise it is
     * appended and routed by category, and a category of -1 reaches only the list and
     * AudioGroupManager.
     */
    public void addEntity(AudioEntity audioEntity) {
        Iterator it = this.entities.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AudioEntity audioEntityCurrent = (AudioEntity) it.next();
            if (audioEntityCurrent != null && audioEntity.getId() == audioEntityCurrent.getId()) {
                return;
            }
        }
        this.entities.add(audioEntity);
        AudioGroupManager.getInstance().addEntity(audioEntity);
        int categoryIndex = getCategoryIndex(audioEntity);
        if (categoryIndex == 0) {
            PlaylistStore.getInstance().addToVisible(audioEntity);
        } else if (categoryIndex == 1) {
            RingtoneWrapper.getInstance().addEntity(audioEntity);
        } else if (categoryIndex == 2) {
            MusicWrapper.getInstance().addEntity(audioEntity);
        }
        notifyDataChanged(!this.loaded);
    }

    public void removeStateListener(LoadStateListener loadStateListener) { this.stateListeners.remove(loadStateListener); }

    public void removeDataListener(DataChangeListener dataChangeListener) { this.listeners.remove(dataChangeListener); }

    /**
     * File deletion is asynchronous: the entities leave the list only when
     * BatchDeleteCallback.onFinished runs, and i is carried through as the mode that picks the
     * store to rebuild.
     */
    public void deleteAudios(List list, int i) {
        PrefsHelper.setAddServer(false);
        ArrayList arrayList = new ArrayList();
        if (list == null) {
            return;
        }
        FileScanManager.getInstance().init(context.getApplicationContext());
        for (int i2 = 0; i2 < list.size(); i2++) {
            AudioEntity audioEntity = (AudioEntity) list.get(i2);
            // Null entries are skipped when building the file list.
            if (audioEntity != null) {
                // PlaybackManager.stop releases the MediaPlayer, so the track being played is
                // stopped before its file goes to the scan.
                if (audioEntity.getId() == PlaybackManager.getInstance().getCurrentId()) {
                    PlaybackManager.getInstance().stop();
                }
                FileRef fileRef = new FileItem();
                fileRef.path = audioEntity.getPath();
                arrayList.add(fileRef);
            }
        }
        FileScanManager.getInstance().startScan(arrayList, new BatchDeleteCallback(this, list, i), new TaskCallback());
    }

    /**
     * Clears both flags before starting, so notifications sent meanwhile reflect an unfinished
     * load. Unlike loadAll, it reuses the stored context and does not clear the stores first.
     */
    public void reload() {
        this.loaded = false;
        this.scanned = false;
        new LoadAudioTask(this, null).execute();
    }

    /**
     * Works like deleteAudio, except that RemoveCallback drops the entity only when the scan's
     * finished list is non-empty, and no second callback is passed.
     */
    public void deleteAudioWithoutCallback(AudioEntity audioEntity) {
        if (audioEntity.getId() == PlaybackManager.getInstance().getCurrentId()) {
            PlaybackManager.getInstance().stop();
        }
        PrefsHelper.setAddServer(false);
        FileScanManager.getInstance().init(context.getApplicationContext());
        FileRef fileRef = new FileItem();
        fileRef.path = audioEntity.getPath();
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(fileRef);
        FileScanManager.getInstance().startScan(arrayList, new RemoveCallback(this, audioEntity), null);
    }

    /**
     * Removes every entry with the entity's id, stepping the index back after each removal so the
     * shifted entry is checked too. It then notifies with loaded itself rather than its negation.
     */
    public void removeEntity(AudioEntity audioEntity) {
        for (int i = 0; i < this.entities.size(); i++) {
            AudioEntity audioEntity2 = (AudioEntity) this.entities.get(i);
            if (audioEntity2 != null && audioEntity2.getId() == audioEntity.getId()) {
                this.entities.remove(i);
                i--;
            }
        }
        AudioGroupManager.getInstance().removeEntity(audioEntity, true);
        int categoryIndex = getCategoryIndex(audioEntity);
        if (categoryIndex == 0) {
            PlaylistStore.getInstance().removeFromVisible(audioEntity);
        } else if (categoryIndex == 1) {
            RingtoneWrapper.getInstance().removeEntity(audioEntity);
        } else if (categoryIndex == 2) {
            MusicWrapper.getInstance().removeEntity(audioEntity);
        }
        notifyDataChanged(this.loaded);
    }

    /**
     * Stops playback if this is the current track, then hands the single file to FileScanManager;
     * what happens on completion is left to DeleteCallback.
     */
    public void deleteAudio(AudioEntity audioEntity) {
        if (audioEntity.getId() == PlaybackManager.getInstance().getCurrentId()) {
            PlaybackManager.getInstance().stop();
        }
        PrefsHelper.setAddServer(false);
        FileScanManager.getInstance().init(context.getApplicationContext());
        FileRef fileRef = new FileItem();
        fileRef.path = audioEntity.getPath();
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(fileRef);
        FileScanManager.getInstance().startScan(arrayList, new DeleteCallback(this, audioEntity), new TaskCallback());
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws on a thread without one, so
     * the first getInstance call must come from such a thread, typically the main thread.
     */
    public AudioRepository() {
        this.listeners = new ArrayList();
        this.stateListeners = new ArrayList();
        this.entities = new ArrayList();
        new ArrayList();
        this.loaded = false;
        this.scanned = false;
        new Handler();
    }
}
