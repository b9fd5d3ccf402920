/*
 * Confirms the holder's audio entity as the chosen ringtone. If the entity is present and
 * PrefsHelper reports it supported, it is returned as a parcelable extra under key_load_music with
 * result OK (-1), and the activity closes; otherwise an error toast is shown.
 */
package com.prisario.ringtonecutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import app.audio.PrefsHelper;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

class RingtoneConfirmTask implements Runnable {
    final SelectedAudioViewHolder holder;
    RingtoneConfirmTask(SelectedAudioViewHolder selectedAudioViewHolder) {
        holder = selectedAudioViewHolder;
    }

    @Override
    public void run() {
        // A null entity makes isValid true, but the next check still sends it to the error branch,
        // so a null entity and an unsupported one both show the toast.
        boolean isValid = holder.entity != null ? PrefsHelper.isAudioSupported(holder.entity.getPath()) : true;
        if (holder.entity != null && isValid) {
            Intent intent = new Intent();
            intent.putExtra("key_load_music", (Parcelable) holder.entity);
            holder.activity.setResult(-1, intent);
            AndroidUtil.end(holder.activity);

        }else{
            Activity currentActivity = holder.activity;
            ScreenUtils.showToast(currentActivity, 1, currentActivity.getString(R.string.error_text_tip));
        }
    }

}
