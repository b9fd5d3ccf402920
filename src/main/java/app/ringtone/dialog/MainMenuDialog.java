/*
 * Context menu for one audio item, with eleven entries that each act on the item passed to
 * setAudioEntity. Every click first dismisses the menu, and each entry does nothing when no item
 * is set. The entries pass the item to PrefsHelper.runAsync, forward it to the menu listener, set
 * it as ringtone, notification or alarm, open ContactActivity, or open the delete, senior, info or
 * rename dialogs; one shares its file. The entries that open dialogs cast the context to
 * BaseActivity, and the ringtone entry casts it to Activity.
 */
package app.ringtone.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.ContactActivity;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.prisario.ringtonecutter.activity.base.CenterDialog;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.ScreenUtils;

import app.audio.PrefsHelper;
import app.audio.RingtoneSetter;
import app.listener.SelectionMarker;
import app.media.store.PlaybackManager;

public class MainMenuDialog extends CenterDialog implements View.OnClickListener {
    private AudioEntity currentAudio;
    private Context context2;
    /**
     * Kept in the order item_01 to item_11; the constructor makes this dialog the click listener
     * of each of them.
     */
    private final int[] menuItemIds = new int[]{R.id.menu_item_01, R.id.menu_item_02, R.id.menu_item_03, R.id.menu_item_04, R.id.menu_item_05, R.id.menu_item_06, R.id.menu_item_07, R.id.menu_item_08, R.id.menu_item_09, R.id.menu_item_10, R.id.menu_item_11};
    private final TextView titleView;
    private OnAudioSelectListener menuListener;
    /**
     * Handed to AudioDeleteDialog when the delete entry is chosen.
     */
    private SelectionMarker sourceList;

    public MainMenuDialog(Context context3, SelectionMarker selectionMarker) {
        super(context3, R.style.backgroung_transparent_dialog_style);
        new Handler();
        this.context2 = context3;
        this.sourceList = selectionMarker;
        this.titleView = this.contentView.findViewById(R.id.menu_title);
        for (int id : this.menuItemIds) {
            this.contentView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so every entry closes the menu even when no item is set.
        this.dismiss();
        BaseDialogFragment fragment;
        Bundle args;
        AudioEntity audioEntity;
        switch (v.getId()) {
            case R.id.menu_item_01:
                // Playback is paused even when no item is set; PrefsHelper.runAsync runs only when
                // there is one.
                PlaybackManager.getInstance().pause();
                audioEntity = this.currentAudio;
                if (audioEntity != null) {
                    PrefsHelper.runAsync(this.context2, audioEntity);
                    break;
                }
                break;
            case R.id.menu_item_02:
                // Needs both an item and a listener; setAudioEntity sets this entry's label to
                // play or pause.
                if (!(this.currentAudio == null || this.menuListener == null)) {
                    this.menuListener.onAudioSelected(this.currentAudio);
                    break;
                }
                break;
            case R.id.menu_item_03:
                if (this.currentAudio != null) {
                    // One try covers both calls, so a failure in either one shows set_error; a
                    // context that is not an Activity fails the cast and is caught the same way.
                    try {
                        // The code passes media type 0 here, 1 for the notification entry and 2
                        // for the alarm entry.
                        RingtoneSetter.setMediaType(this.context, this.currentAudio.getId(), 0);
                        RingtoneSetter.setRingtoneWithPermission((Activity) this.context, this.currentAudio.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ScreenUtils.showLongToast(this.context, R.string.set_error);
                    }
                    break;
                }
                break;
            case R.id.menu_item_04:
                if (this.currentAudio != null) {
                    try {
                        RingtoneSetter.setMediaType(this.context, this.currentAudio.getId(), 1);
                        RingtoneSetter.setAsNotification(this.context, this.currentAudio.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ScreenUtils.showLongToast(this.context, R.string.set_error);
                    }
                    break;
                }
                break;
            case R.id.menu_item_05:
                if (this.currentAudio != null) {
                    try {
                        RingtoneSetter.setMediaType(this.context, this.currentAudio.getId(), 2);
                        RingtoneSetter.setAsAlarm(this.context, this.currentAudio.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ScreenUtils.showLongToast(this.context, R.string.set_error);
                    }
                    break;
                }
                break;
            case R.id.menu_item_06:
                if (this.currentAudio != null) {
                    Intent intent = new Intent(this.context, ContactActivity.class);
                    // ContactActivity receives the item's id under key_music_id.
                    intent.putExtra("key_music_id", this.currentAudio.getId());
                    this.context.startActivity(intent);
                    break;
                }
                break;
            case R.id.menu_item_07:
                audioEntity = this.currentAudio;
                if (audioEntity != null) {
                    // Requires the context to be a BaseActivity, whose fragment manager shows the
                    // delete dialog.
                    AudioDeleteDialog.newInstance(audioEntity, this.sourceList).show(((BaseActivity) this.context).getSupportFragmentManager(), null);
                    break;
                }
                break;
            case R.id.menu_item_08:
                audioEntity = this.currentAudio;
                if (audioEntity != null) {
                    // The item goes to the fragment as a Parcelable under audioItem, the same key
                    // RenameDialog reads back in onCreateView.
                    fragment = new SeniorDialog();
                    args = new Bundle();
                    args.putParcelable("audioItem", audioEntity);
                    fragment.setArguments(args);
                    fragment.show(((BaseActivity) this.context).getSupportFragmentManager(), null);
                    break;
                }
                break;
            case R.id.menu_item_09:
                audioEntity = this.currentAudio;
                if (audioEntity != null) {
                    fragment = new AudioInfoDialog();
                    args = new Bundle();
                    args.putParcelable("audioItem", audioEntity);
                    fragment.setArguments(args);
                    fragment.show(((BaseActivity) this.context).getSupportFragmentManager(), null);
                    break;
                }
                break;
            case R.id.menu_item_10:
                audioEntity = this.currentAudio;
                if (audioEntity != null) {
                    PrefsHelper.shareSingleFile(this.context, audioEntity.getPath());
                    break;
                }
                break;
            case R.id.menu_item_11:
                audioEntity = this.currentAudio;
                if (audioEntity != null) {
                    fragment = new RenameDialog();
                    args = new Bundle();
                    args.putParcelable("audioItem", audioEntity);
                    fragment.setArguments(args);
                    fragment.show(((BaseActivity) this.context).getSupportFragmentManager(), null);
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_main_menu;
    }

    /**
     * A null entity clears the item but leaves the title and play label from the previous one.
     */
    public void setAudioEntity(AudioEntity audioEntity) {
        this.currentAudio = audioEntity;
        if (audioEntity != null) {
            this.titleView.setText(audioEntity.getTitle());
            AudioEntity playItem = PlaybackManager.getInstance().getCurrentEntity();
            // Shows pause only when the loaded item has the same id and playback is active; in
            // every other case, including nothing loaded, it shows play.
            if (playItem == null || playItem.getId() != this.currentAudio.getId() || !PlaybackManager.getInstance().isPlaying()) {
                ((TextView) this.contentView.findViewById(R.id.menu_item_02)).setText(this.context2.getString(R.string.main_audio_list_play));
            } else {
                ((TextView) this.contentView.findViewById(R.id.menu_item_02)).setText(this.context2.getString(R.string.main_audio_list_pause));
            }
        }
    }

    public void setMenuListener(OnAudioSelectListener listener) {
        this.menuListener = listener;
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected float getDimAmount() {
        return 0.7f;
    }
}
