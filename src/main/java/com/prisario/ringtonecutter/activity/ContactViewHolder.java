/*
 * Binds one contact row and handles taps on it. bind fills the name (highlighted when the activity
 * has a search keyword), the photo, the ringtone label and the letter header. onClick either
 * assigns a track to the tapped contact, asking for contact permissions first, or opens
 * RingtoneListActivity to pick one. The holder reads shared state through the adapter's activity:
 * searchKeyword, musicId and selectedContact.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.ImageLoaderHelper;
import com.lb.library.dialog.AlertParams;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.ContactEntity;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

class ContactViewHolder extends ItemViewHolder implements View.OnClickListener {

    private LinearLayout categoryLayout;
    private ContactEntity entity;
    private TextView nameView;
    private TextView musicView;
    private TextView categoryView;
    private ImageView imageView;
    private TextView ringtoneDefaultView;
    final ContactAdapter adapter;

    ContactViewHolder(ContactAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.nameView = view.findViewById(R.id.contact_item_name);
        this.musicView = view.findViewById(R.id.contact_item_music);
        this.categoryView = view.findViewById(R.id.tv_catagory);
        this.categoryLayout = view.findViewById(R.id.catagory_layout);
        this.imageView = view.findViewById(R.id.contact_item_image);
        this.ringtoneDefaultView = view.findViewById(R.id.contact_item_music_1);
        view.setOnClickListener(this);
    }

    /**
     * Called once for each bound position; entity is kept so onClick knows which contact this row
     * shows.
     */
    public void bind(ContactEntity contact, int index) {
        this.entity = contact;
        if (this.adapter.activity.searchKeyword == null || this.adapter.activity.searchKeyword.length() <= 0) {
            this.nameView.setText(contact.getName() + "");
        } else {
            this.adapter.activity.highlightKeyword(contact.getName(), this.nameView);
        }
        // The placeholder is set first so a reused row never keeps an earlier contact's photo when
        // this contact has no image.
        this.imageView.setImageResource(R.drawable.vector_contact);
        if (contact.getImage() != null) {
            ImageLoaderHelper.loadImage(contact.getImage(), this.imageView, 50);
        }
        // A custom ringtone name hides the default tag; without one, the row shows the
        // default-ringtone text and reveals the tag.
        if (!TextUtils.isEmpty(contact.getRingtoneName())) {
            this.musicView.setText(contact.getRingtoneName());
            this.ringtoneDefaultView.setVisibility(View.GONE);
        } else {
            this.musicView.setText(this.adapter.activity.getString(R.string.default_ringtone));
            this.ringtoneDefaultView.setVisibility(View.VISIBLE);
            this.ringtoneDefaultView.setText(this.adapter.activity.getString(R.string.ringtone_default));
        }
        // Show the letter header only on the first item of each letter group
        int letter = this.adapter.getLetterAt(index);
        // For example, if rows 3 to 5 share a letter and findPositionByLetter returns 3 for it,
        // only row 3 shows the header.
        if (index == this.adapter.findPositionByLetter(letter)) {
            this.categoryLayout.setVisibility(View.VISIBLE);
            this.categoryView.setText(contact.getSortLetter());
        } else {
            this.categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Stored on the activity before any check, so that assignRingtone works on this contact.
        this.adapter.activity.selectedContact = this.entity;
        if (this.adapter.activity.selectedContact != null) {
            // When musicId is not -1, the tap assigns directly, but contact permissions are needed
            // first; if they are missing, a request with code 12307 is made and this tap does
            // nothing more.
            if (this.adapter.activity.musicId != -1) {
                if (!PermissionUtil.hasPermissions(this.adapter.activity, ContactActivity.contactPermissions)) {
                    PermissionRequest2 request = new PermissionRequest2(this.adapter.activity, 12307, ContactActivity.contactPermissions);
                    request.setAlertParams(AlertParams.createDefault(this.adapter.activity));
                    PermissionUtil.requestPermissions(request.build());
                    return;
                }
                this.adapter.activity.assignRingtone();
                return;
            }
            // When musicId is -1, the contact's id, name and current ringtone path go to
            // RingtoneListActivity instead.
            Intent intent = new Intent(this.adapter.activity, RingtoneListActivity.class);
            intent.putExtra("key_contact_id", this.entity.getId());
            intent.putExtra("key_contact_name", this.entity.getName());
            intent.putExtra("key_contact_ringtone", this.entity.getRingtonePath());
            this.adapter.activity.startActivity(intent);
        }
    }
}
