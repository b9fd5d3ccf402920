/*
 * Loads contacts off the main thread through MediaManager and publishes them to ContactActivity.
 * onPreExecute shows the shared loading dialog and queues a delayed message on the activity's
 * handler, and doInBackground fetches the list. onPostExecute then dismisses the dialog and either
 * shows an empty message or refills the activity's contact lists, applies the current search
 * keyword, groups, sorts and hands the result to the adapter. The task writes the activity's
 * fields directly, so the activity owns those lists.
 */
package com.prisario.ringtonecutter.activity;

import android.os.AsyncTask;

import app.media.store.MediaManager;
import app.audio.LoadingDialog;
import app.audio.NameComparator;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.ContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ContactLoadTask extends AsyncTask<String, Void, List<ContactEntity>> {

    final ContactActivity activity;

    ContactLoadTask(ContactActivity activity, ContactTimeoutHandler timeoutHandler) {
        super();
        this.activity = activity;
    }

    @Override
    protected List<ContactEntity> doInBackground(String... params) {
        return MediaManager.loadContacts(this.activity);
    }

    /**
     * Runs on the main thread, so views and activity lists can be touched here; a null list is
     * handled the same as an empty one.
     */
    protected void onPostExecute(List<ContactEntity> contacts) {
        this.activity.loaded = true;
        LoadingDialog.getInstance().dismiss();
        if (contacts == null || contacts.isEmpty()) {
            this.activity.emptyView.setText(R.string.contact_null);
            this.activity.recyclerView.updateEmptyState(contacts);
        } else {
            this.activity.contacts.clear();
            this.activity.contacts.addAll(contacts);
            if (this.activity.searchKeyword != null) {
                this.activity.filteredContacts.clear();
                for (ContactEntity next : (List<ContactEntity>) this.activity.contacts) {
                    // Names are lowercased before the match, so with keyword "an" the name "Anna"
                    // becomes "anna" and is kept; contacts with no name never match.
                    if (next.getName() != null && next.getName().toLowerCase().contains(this.activity.searchKeyword)) {
                        this.activity.filteredContacts.add(next);
                    }
                }
                if (this.activity.filteredContacts.size() == 0) {
                    this.activity.emptyView.setText(R.string.search_null);
                }
            } else {
                this.activity.filteredContacts.clear();
                this.activity.filteredContacts.addAll(contacts);
            }
            // groupByFirstLetter returns a new list and fills otherContacts with
            // contacts that do not start with a letter. Those are appended after sorting, so they
            // come last.
            this.activity.filteredContacts = ContactActivity.groupByFirstLetter(this.activity, this.activity.filteredContacts);
            Collections.sort(this.activity.filteredContacts, new NameComparator());
            // Contacts not starting with a letter go to the end
            if (this.activity.otherContacts.size() > 0) {
                if (this.activity.filteredContacts == null) {
                    this.activity.filteredContacts = new ArrayList();
                }
                this.activity.filteredContacts.addAll(this.activity.otherContacts);
            }
            this.activity.adapter.setContacts(this.activity.filteredContacts);
        }
    }

    protected void onPreExecute() {
        LoadingDialog.getInstance().show(this.activity);
        // Message 0 arrives 6000 ms later; what it does is up to the activity's handler.
        this.activity.handler.sendEmptyMessageDelayed(0, 6000L);
    }
}
