/*
 * Binds one folder-browser row and routes its clicks back to the fragment. A folder row shows only
 * the tree icon. A file row looks up its audio record by path and shows its cover. If that record
 * is the one PlaybackManager reports as current, the row shows the play animation and progress
 * according to the adapter's playState, and hands its progress view to the fragment. Clicks record
 * the row index in selectedIndex, then either open the row through openSelected or show the
 * fragment's shared menu dialog for the audio record.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.FileItem;
import com.prisario.ringtonecutter.view.AudioPlayProgressView;
import com.prisario.ringtonecutter.view.SimplePlayImage;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import app.audio.ImageLoaderHelper;
import app.media.store.MediaManager;
import app.media.store.PlaybackManager;
import app.ringtone.dialog.MainMenuDialog;
import com.support.library.ScreenUtils;

/**
 * View holder for a file/folder item in the folder browser list.
 */
class FileViewHolder extends ItemViewHolder implements View.OnClickListener {
    private TextView nameText;
    private ImageView treeImage;
    private SimplePlayImage playImage;
    private ImageView menuButton;
    private LinearLayout topLayout;
    private AudioPlayProgressView progressView;
    private RelativeLayout itemLayout;
    private ImageView itemImage;
    private ImageView playIcon;
    private ImageView coverImage;

    /**
     * Row index from the last bind, copied into selectedIndex on click so that the adapter can
     * later rebind this row.
     */
    private int position;
    /**
     * Audio record found for this row's file in bind; a menu click shows an invalid-file toast
     * instead of the dialog when it is null.
     */
    private AudioEntity audioEntity;
    final FolderBrowserFragment outer;

    FileViewHolder(FolderBrowserFragment outerRef, View itemView) {
        super(itemView);
        this.outer = outerRef;
        treeImage = itemView.findViewById(R.id.item_tree_img);
        nameText = itemView.findViewById(R.id.item_tree_text);
        playImage = itemView.findViewById(R.id.item_tree_sing);
        menuButton = itemView.findViewById(R.id.item_tree_menu);
        menuButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        topLayout = itemView.findViewById(R.id.top_layout);
        progressView = itemView.findViewById(R.id.progressView);
        itemLayout = itemView.findViewById(R.id.list_item_layout);
        itemImage = itemView.findViewById(R.id.list_item_image);
        playIcon = itemView.findViewById(R.id.ivPLay);
        coverImage = itemView.findViewById(R.id.list_item_image_cover);
        itemLayout.setOnClickListener(this);
    }

    public void bind(int pos, FileItem item) {
        position = pos;
        if (!TextUtils.isEmpty(item.file.getName())) {
            // Root rows from FileLoadTask are marked checked and show the full path; other rows
            // show only the file name, and an empty name shows "Unknown".
            nameText.setText(item.checked ? item.file.getPath() : item.file.getName());
        } else {
            nameText.setText("Unknown");
        }
        // Visibilities are reset on every bind because holders are reused across rows; folders
        // hide the menu and audio layout and show the tree icon.
        boolean isDir = item.file.isDirectory();
        menuButton.setVisibility(isDir ? View.GONE : View.VISIBLE);
        itemLayout.setVisibility(isDir ? View.GONE : View.VISIBLE);
        treeImage.setVisibility(isDir ? View.VISIBLE : View.GONE);
        playImage.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        if (!isDir) {
            // The row is matched to its audio record by file path; when none is found, only the
            // visibility reset above applies.
            audioEntity = MediaManager.queryAudioByPath(outer.activity, item.file.getPath());
            if (audioEntity != null) {
                // The progress view first shows the full duration with zero elapsed; for the
                // current track the elapsed time is set again below.
                progressView.setTimes(audioEntity.getDuration(), 0L);
                if (audioEntity.getThumbnail() != null) {
                    ImageLoaderHelper.loadImageWithPlaceholder(audioEntity.getThumbnail(), itemImage, coverImage, R.drawable.play_bg);
                } else {
                    itemImage.setImageResource(R.drawable.play_bg);
                    coverImage.setVisibility(View.GONE);
                }
                // Only the row whose record id matches PlaybackManager's current id shows playback
                // widgets.
                if (audioEntity != null && audioEntity.getId() == PlaybackManager.getInstance().getCurrentId()) {
                    // playState: 1 is playing with animation, 2 is
                    // paused, and anything else hides the playback widgets.
                    if (outer.adapter.playState == 1) {
                        playImage.setVisibility(View.VISIBLE);
                        playImage.startAnimation();
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.drawable.vector_ringtone_setting_pause);
                    } else if (outer.adapter.playState == 2) {
                        playImage.setVisibility(View.VISIBLE);
                        playImage.stopAnimation();
                        progressView.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.drawable.vector_ringtone_setting_play);
                    } else {
                        playImage.setVisibility(View.GONE);
                        playImage.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        playIcon.setImageResource(R.drawable.vector_ringtone_setting_play);
                    }
                    if (PlaybackManager.getInstance().getCurrentEntity() != null && audioEntity.getId() == PlaybackManager.getInstance().getCurrentId()) {
                        // The fragment's progressView field is pointed at this row's view, and the
                        // elapsed time is set to the player's current position.
                        outer.progressView = progressView;
                        progressView.setTimes(audioEntity.getDuration(), PlaybackManager.getInstance().getCurrentPosition());
                    }
                } else {
                    playImage.setVisibility(View.GONE);
                    playImage.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    playIcon.setImageResource(R.drawable.vector_ringtone_setting_play);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // selectedIndex is set before either branch, so it records the row even for a menu click.
        outer.selectedIndex = position;
        if (v != menuButton) {
            // A click on the audio layout opens with false; a click anywhere else on the row opens
            // with true.
            if (v == itemLayout) {
                outer.openSelected(false);
            } else {
                outer.openSelected(true);
            }
            return;
        }
        if (audioEntity == null) {
            ScreenUtils.showToast(outer.activity, 1, outer.getString(R.string.invalid_file));
            return;
        }
        // One dialog lives on the fragment and is shared by all rows. It is created on first use
        // and given the fragment as menu listener each time. It is not shown again while it is
        // already open.
        if (outer.menuDialog == null) {
            outer.menuDialog = new MainMenuDialog(outer.activity, outer.folderListener);
        }
        outer.menuDialog.setMenuListener(outer);
        if (!outer.menuDialog.isShowing()) {
            outer.menuDialog.setAudioEntity(audioEntity);
            outer.menuDialog.show();
        }
    }
}
