/*
 * Row of the share dialog's app list. bind fills in an app's icon, label and activity, and a tap
 * builds a send intent aimed at exactly that activity from the dialog's shared state. The row
 * reads mimeType, extraItems, entities and context from the ShareDialog it was built with, and
 * dismisses that dialog after starting the activity.
 */
package app.ringtone.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import java.util.ArrayList;

/**
 * One share target: its icon and label; a tap sends the dialog's files (entities, as streams) or
 * texts (extraItems) to that app's activity and closes the dialog.
 */
class ShareAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ShareDialog shareDialog;
    private ImageView iconView;
    private TextView labelView;
    /**
     * Set by bind. onClick needs these values, so a row must be bound before it can be tapped.
     */
    private String packageName;
    private String className;

    ShareAppViewHolder(ShareDialog dialog, View itemView) {
        super(itemView);
        shareDialog = dialog;
        iconView = itemView.findViewById(R.id.share_app_icon);
        labelView = itemView.findViewById(R.id.share_app_name);
        itemView.setOnClickListener(this);
    }

    void bind(Drawable icon, String label, String packageName, String className) {
        iconView.setImageDrawable(icon);
        labelView.setText(label);
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // An explicit component means only this activity receives the intent.
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType(shareDialog.mimeType);
        // NEW_TASK allows starting from a context that is not an activity. The read grant lets the
        // target open the content URIs passed as streams.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Text takes precedence: when extraItems is set, entities are ignored.
        if (shareDialog.extraItems != null) {
            // Exactly one item goes as a single SEND. Zero or several items go as SEND_MULTIPLE
            // with the whole list.
            if (shareDialog.extraItems.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, (String) shareDialog.extraItems.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putStringArrayListExtra(Intent.EXTRA_TEXT, shareDialog.extraItems);
            }
        } else {
            // Null entities become an empty list, which is sent as SEND_MULTIPLE with no streams.
            ArrayList entities = shareDialog.entities != null ? shareDialog.entities : new ArrayList();
            if (entities.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, (Uri) entities.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, entities);
            }
        }
        shareDialog.context.startActivity(intent);
        shareDialog.dismiss();
    }
}
