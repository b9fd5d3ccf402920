/*
 * Builds the contact list from the items held by AudioListLoader, gives each contact an index
 * letter and orders lettered names before the rest, then feeds the list to ContactAdapter. A text
 * filter narrows that list to names containing the query and highlights the match, and clearing
 * the query restores the full list. When a ringtone picker returns for the contact at
 * selectedIndex, the chosen ringtone's uri, title and path are stored on that contact and its row
 * is redrawn. The adapter, recycler view and loader callback are set up in onCreateView before the
 * first load.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.entity.ContactEntity;
import com.prisario.ringtonecutter.view.recycle.CatchLinearManager;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.audio.NameComparator;
import app.audio.PinyinUtil;
import app.media.store.AudioListLoader;
import app.media.store.LoadCallback;
import app.media.store.MediaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends BaseFragment implements LoadCallback {
    /**
     * Receives message 1 from the adapter on each list change; onDestroy removes pending ones.
     */
    Handler handler = new RingtoneAdapterHandler(this);
    MusicRecyclerView contactRecyclerView;
    ContactAdapter contactAdapter;
    private List allContacts;
    /**
     * Lower-cased active query, or null when no filter applies; highlightMatch reads it.
     */
    String filterText;
    private List filteredContacts = new ArrayList<>();
    /**
     * Position in allContacts of the contact whose ringtone is being picked; onActivityResult
     * checks it against the returned id.
     */
    int selectedIndex;
    private List noNameContacts = new ArrayList<>();

    /**
     * Each contact's index letter is its sort letter: A to Z from the pinyin of the name,
     * otherwise "#". Contacts marked "#" are put after the sorted lettered ones.
     */
    private void loadContacts() {
        // Any earlier filter is dropped, because the full list is handed to the adapter at the
        // end.
        filterText = null;
        List items = AudioListLoader.getInstance().getItems();
        noNameContacts.clear();
        ContactEntity entity;
        String first;
        List letterContacts = new ArrayList<ContactEntity>();
        for (int i = 0; i < items.size(); i++) {
            entity = (ContactEntity) items.get(i);
            // Whatever first letter comes back is upper-cased, so only a single letter A to Z
            // passes the test below.
            first = PinyinUtil.firstLetter(PinyinUtil.toPinyin(((ContactEntity) items.get(i)).getName())).toUpperCase();
            if (first.matches("[A-Z]")) {
                entity.setSortLetter(first);
                letterContacts.add(entity);
            } else {
                entity.setSortLetter("#");
                noNameContacts.add(entity);
            }
        }
        allContacts = letterContacts;
        // allContacts already points at this same list, so it sees the sorted order; the "#"
        // contacts are appended afterwards in load order.
        Collections.sort(letterContacts, new NameComparator());
        if (noNameContacts.size() > 0) {
            if (allContacts == null)
                allContacts = new ArrayList<ContactEntity>();
            allContacts.addAll(noNameContacts);
        }
        contactAdapter.setContacts(allContacts);
    }

    public void filterContacts(String query) {
        // Trimming first makes a query of only spaces count as empty, which resets the filter.
        String lower = query.trim().toLowerCase();
        if (lower != null && lower.length() > 0) {
            filterText = lower;
            // One list is reused for results; the adapter copies it, so clearing it here does not
            // empty what is on screen before setContacts runs.
            filteredContacts.clear();
            for (ContactEntity entity : (List<ContactEntity>) allContacts) {
                if (entity == null || entity.getName() == null)
                    continue;
                if (entity.getName().toLowerCase().contains(lower)) {
                    filteredContacts.add(entity);
                }
            }
            contactAdapter.setContacts(filteredContacts);
        } else {
            filterText = null;
            contactAdapter.setContacts(allContacts);
        }
    }

    public void highlightMatch(String input, TextView textView) {
        if (input == null) return;
        String lower = input.toLowerCase();
        // Relies on filterText being set and found in the lower-cased input: for "Anna Lee" and
        // filter "lee", start is 5 and the colored span covers 5 to 8.
        int start = lower.indexOf(filterText);
        SpannableString span = new SpannableString(input);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#47abff")), start, start + filterText.length(), 34);
        textView.setText(span);
    }

    public void reloadContacts() {
        loadContacts();
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Only results with code 1009 from request 1001 that carry data are handled.
        if (res != 1009) return;
        if (req == 1001 && data != null) {
            long Id = data.getLongExtra("contacts_id", 0);
            // The id check ignores a result meant for a contact that is no longer at
            // selectedIndex.
            if (selectedIndex < allContacts.size() && Id == ((ContactEntity) allContacts.get(selectedIndex)).getId()) {
                String stringExtra = data.getStringExtra("ringtone_uri");
                // A missing uri extra leaves the contact unchanged and skips the redraw, while an
                // empty uri clears the ringtone name.
                if (stringExtra != null) {
                    if (!"".equals(stringExtra)) {
                        ((ContactEntity) allContacts.get(selectedIndex)).setRingtoneUri(stringExtra);
                        ((ContactEntity) allContacts.get(selectedIndex)).setRingtoneName(MediaManager.getTitleFromUri(activity, stringExtra));
                        ((ContactEntity) allContacts.get(selectedIndex)).setRingtonePath(MediaManager.getDataFromUri(activity, stringExtra));
                    } else {
                        ((ContactEntity) allContacts.get(selectedIndex)).setRingtoneUri(stringExtra);
                        ((ContactEntity) allContacts.get(selectedIndex)).setRingtoneName("");
                        ((ContactEntity) allContacts.get(selectedIndex)).setRingtonePath(MediaManager.getDataFromUri(activity, stringExtra));
                    }
                } else {
                    return;
                }
                contactAdapter.notifyItemChanged(selectedIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        contactRecyclerView = view.findViewById(R.id.contact_recyclerview);
        contactRecyclerView.setLayoutManager(new CatchLinearManager(activity, 1, false));
        contactRecyclerView.setEmptyView(view.findViewById(R.id.contact_empty));
        contactAdapter = new ContactAdapter(this, inflater);
        contactRecyclerView.setAdapter(contactAdapter);
        // The callback is set before loading starts, and the adapter already exists when
        // loadContacts hands it the list.
        AudioListLoader.getInstance().setCallback(this);
        AudioListLoader.getInstance().load(activity);
        loadContacts();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued list-change messages so the handler does not act after the fragment is
        // gone.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
