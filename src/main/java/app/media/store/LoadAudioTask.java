/*
 * Loads the audio list off the main thread through MediaManager, using the repository's stored
 * context, then on the main thread replaces the repository's list and reloads every store from it.
 */
package app.media.store;

import android.os.AsyncTask;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.List;

class LoadAudioTask extends AsyncTask<String, Void, List<AudioEntity>> {
    final AudioRepository manager;

    LoadAudioTask(AudioRepository audioRepository, DeleteCallback deleteCallback) { this.manager = audioRepository; }

    @Override
    protected List<AudioEntity> doInBackground(String... strArr) { return MediaManager.loadAudios(manager.context); }

    @Override
    protected void onPostExecute(List<AudioEntity> list) {
        // The list is refilled in place, and loaded and scanned become true before the stores
        // reload and listeners are told.
        this.manager.entities.clear();
        this.manager.loaded = true;
        this.manager.scanned = true;
        this.manager.entities.addAll(list);
        AudioGroupManager.getInstance().load(manager.entities, true);
        PlaylistStore.getInstance().loadEntities(this.manager.entities, true);
        MusicWrapper.getInstance().load(this.manager.entities, true);
        RingtoneWrapper.getInstance().load(this.manager.entities, true);
        this.manager.notifyDataChanged(true);
    }

    @Override
    protected void onPreExecute() {
        // loaded stays false from here until onPostExecute, so add, update and rename notify with
        // true meanwhile.
        this.manager.loaded = false;
    }
}
