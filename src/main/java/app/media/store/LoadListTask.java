/*
 * Fetches contacts with MediaManager.loadContacts off the main thread using the loader's context.
 * Back on the main thread it replaces the loader's items, sets loaded and, if a callback is set,
 * has that ContactFragment reload; the PlayerStub argument is ignored.
 */
package app.media.store;

import android.os.AsyncTask;

import com.prisario.ringtonecutter.activity.folder.ContactFragment;

import java.util.List;

class LoadListTask extends AsyncTask<String, Void, List> {
    final AudioListLoader loader;

    LoadListTask(AudioListLoader AudioListLoader, PlayerStub playerStub) {
        this.loader = AudioListLoader;
    }

    @Override
    protected void onPreExecute() {
    }


    @Override
    protected List doInBackground(String... strArr) {
        return MediaManager.loadContacts(this.loader.context);
    }


    @Override
    protected void onPostExecute(List list) {
        this.loader.loaded = true;
        this.loader.items.clear();
        this.loader.items.addAll(list);
        if (this.loader.callback != null) {
            ((ContactFragment) this.loader.callback).reloadContacts();
        }
    }
}
