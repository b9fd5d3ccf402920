/*
 * Keeps its own copy of the contact list handed in by ContactFragment, inflates an item_contact
 * row for each entry and binds it by position. The fragment replaces the list through setContacts,
 * which also refreshes the list's empty view and signals the fragment's handler. The two letter
 * methods map between index letters and positions.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.ContactEntity;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import app.media.store.AudioListLoader;

import java.util.ArrayList;
import java.util.List;

class ContactAdapter extends FullSpanAdapter {
    final ContactFragment fragment;
    private LayoutInflater layoutInflater;
    /**
     * Filled only by copying in setContacts, so later changes to the fragment's lists do not reach
     * the adapter until it is called again.
     */
    private List contacts = new ArrayList<>();

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new ContactViewHolder(this, layoutInflater.inflate(R.layout.item_contact, viewGroup, false));
    }

    ContactAdapter(ContactFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.layoutInflater = inflater;
    }

    @Override
    public int getItemTotal() {
        return null != contacts ? contacts.size() : 0;
    }

    /**
     * Returns the first position whose index letter matches after
     * upper-casing, or -1 when none does.
     */
    public int findPositionByLetter(int letter) {
        for (int i = 0; i < getItemTotal(); i++) {
            String sortLetter = ((ContactEntity) contacts.get(i)).getSortLetter();
            if (sortLetter != null && sortLetter.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int i) {
        ContactViewHolder holder = (ContactViewHolder) viewHolder;
        // Guards against a position past the current list, leaving that holder unbound.
        if (i < contacts.size()) {
            holder.bind((ContactEntity) contacts.get(i), i);
        }
    }

    public void setContacts(List contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        // The empty view is updated only once the loader reports it has loaded, so an early empty
        // list does not show the empty state.
        if (AudioListLoader.getInstance().isLoaded()) {
            fragment.contactRecyclerView.updateEmptyState(this.contacts);
        }
        fragment.handler.sendEmptyMessage(1);
    }

    public int letterAt(int position) {
        String sortLetter = ((ContactEntity) contacts.get(position)).getSortLetter();
        // Returns the raw first character code of the sort letter, such as 65 for "A" or 35 for
        // "#", and 0 when none is set.
        return sortLetter != null ? (int) ((ContactEntity) contacts.get(position)).getSortLetter().charAt(0) : 0;
    }
}
