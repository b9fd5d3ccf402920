/*
 * Supplies ContactEntity rows to a recycler list, each drawn by a ContactViewHolder inflated from
 * item_contact, and lets ContactActivity jump to the first contact filed under a given index
 * letter. The list arrives through setContacts, which also updates the activity's empty state
 * before refreshing. Until that call the adapter reports no items.
 */
package com.prisario.ringtonecutter.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.ContactEntity;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.List;

class ContactAdapter extends FullSpanAdapter {
    final ContactActivity activity;
    private LayoutInflater inflater;
    private List contacts;

    ContactAdapter(ContactActivity contactActivity, LayoutInflater layoutInflater) {
        activity = contactActivity;
        inflater = layoutInflater;
        contactActivity.getResources().getString(R.string.default_ringtone);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContactViewHolder(this, inflater.inflate(R.layout.item_contact, viewGroup, false));
    }

    @Override
    public int getItemTotal() {
        // A list that was never set counts as empty, so the recycler shows nothing instead of
        // failing.
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Scans from the top and returns the first row whose sort letter, upper-cased, has the given
     * char code, or -1 if none has it. For example, 66 matches a row sorted under "b".
     */
    public int findPositionByLetter(int letter) {
        for (int position = 0; position < getItemTotal(); position++) {
            String sortKey = ((ContactEntity) contacts.get(position)).getSortLetter();
            if (sortKey != null && sortKey.toUpperCase().charAt(0) == letter) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int position) {
        ((ContactViewHolder) itemViewHolder).bind((ContactEntity) contacts.get(position), position);
    }

    public void setContacts(List list) {
        contacts = list;
        // The empty state is updated before notifyDataSetChanged, so both change in the same call.
        activity.recyclerView.updateEmptyState(contacts);
        notifyDataSetChanged();
    }

    /**
     * Gives the raw char code of the first sort-letter character, without upper-casing it, or 0
     * when the row has no sort letter.
     */
    public int getLetterAt(int position) {
        return ((ContactEntity) contacts.get(position)).getSortLetter() != null ? ((ContactEntity) contacts.get(position)).getSortLetter().charAt(0) : 0;
    }
}
