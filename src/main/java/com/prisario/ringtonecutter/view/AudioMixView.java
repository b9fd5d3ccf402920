/*
 * Compound row that inflates audiomix_view_layout and adds it as its child, holding a
 * MixAudioPercentView for play progress and a TextView for the title. setTimes forwards the play
 * time and duration to the percent view; setAudio does the same and also shows the audio's title.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;

public class AudioMixView extends LinearLayout {
    private Context context;
    private MixAudioPercentView percentView;
    private TextView titleView;

    public AudioMixView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AudioMixView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * This constructor also runs initView, so percentView and titleView are ready for setTimes.
     */
    public AudioMixView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflating with a null root drops the layout_ attributes of the XML root, so addView
        // gives it default LinearLayout parameters.
        View conView = LayoutInflater.from(context).inflate(
                R.layout.audiomix_view_layout, null);
        percentView = conView.findViewById(R.id.audioView);
        titleView = conView.findViewById(R.id.audioTitle);
        addView(conView);
    }

    public void setTimes(long playTime, long duration) {
        percentView.setProgress(playTime, duration);
    }

    public void setAudio(long playTime, long duration, AudioEntity audio) {
        percentView.setProgress(playTime, duration);
        // audio must be non-null, since its title is read directly.
        titleView.setText(audio.getTitle());
    }
}
