/*
 * Binds one contact into a list row and opens the ringtone screen for it when the row is clicked.
 * bind fills in the name, the photo, the ringtone label and the letter header, and stores the
 * entity and position that onClick later reads, so bind must run before any click. The name is
 * highlighted through the owning fragment while its filter text is set.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.RingtoneListActivity;
import com.prisario.ringtonecutter.entity.ContactEntity;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import app.audio.ImageLoaderHelper;

class ContactViewHolder extends ItemViewHolder implements View.OnClickListener {

    final ContactAdapter adapter;
    private TextView nameText;
    private TextView musicText;
    private TextView categoryText;
    private LinearLayout categoryLayout;
    /**
     * Set by bind and read by onClick to fill the launch extras.
     */
    private ContactEntity contact;
    private ImageView imageView;
    private TextView musicNameText;
    /**
     * Adapter position from the last bind, copied into the fragment's selectedIndex on click.
     */
    private int position;

    ContactViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameText = itemView.findViewById(R.id.contact_item_name);
        musicText = itemView.findViewById(R.id.contact_item_music);
        categoryText = itemView.findViewById(R.id.tv_catagory);
        categoryLayout = itemView.findViewById(R.id.catagory_layout);
        imageView = itemView.findViewById(R.id.contact_item_image);
        musicNameText = itemView.findViewById(R.id.contact_item_music_1);
        itemView.setOnClickListener(this);
    }

    public void bind(ContactEntity entity, int pos) {
        contact = entity;
        position = pos;
        if (adapter.fragment.filterText != null) {
            adapter.fragment.highlightMatch(entity.getName(), nameText);
        } else {
            nameText.setText("" + entity.getName());
        }
        // The default icon is set before any load, so a recycled row never keeps the previous
        // contact's photo when this contact has no image.
        imageView.setImageResource(R.drawable.vector_contact);
        if (entity.getImage() != null) {
            ImageLoaderHelper.loadImage(entity.getImage(), imageView, 50);
        }
        // A null or empty ringtone name counts as no custom ringtone: the row then shows the
        // default label and reveals the second text line, which is hidden otherwise.
        if (!TextUtils.isEmpty(entity.getRingtoneName())) {
            musicText.setText("" + entity.getRingtoneName());
            musicNameText.setVisibility(View.GONE);
        } else {
            musicText.setText(adapter.fragment.getString(R.string.default_ringtone));
            musicNameText.setVisibility(View.VISIBLE);
            musicNameText.setText(adapter.fragment.getString(R.string.ringtone_default));
        }
        // Only the first item of each letter group shows the category header
        int letterIndex = adapter.letterAt(pos);
        // The header shows when this row's position equals the position the adapter reports for
        // its letter index.
        if (pos == adapter.findPositionByLetter(letterIndex)) {
            categoryLayout.setVisibility(View.VISIBLE);
            categoryText.setText("" + entity.getSortLetter());
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The row position is stored on the fragment before launching; the launched screen gets
        // the contact id, name, ringtone path and ringtone name as extras.
        adapter.fragment.selectedIndex = position;
        Intent intent = new Intent(adapter.fragment.activity, RingtoneListActivity.class);
        intent.putExtra("key_contact_id", contact.getId());
        intent.putExtra("key_contact_name", contact.getName());
        intent.putExtra("key_contact_ringtone", contact.getRingtonePath());
        intent.putExtra("key_contact_ringtone_name", contact.getRingtoneName());
        // Request code 1001 brings the result back to this fragment's onActivityResult.
        adapter.fragment.startActivityForResult(intent, 1001);
    }
}
