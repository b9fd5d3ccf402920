/*
 * Wraps a SeekBar with range 0..100 and a text label showing the value as a percentage. Each
 * change, whether from the user or from code, updates the label and is passed on as a plain
 * integer to the SeekListener through onSeek. onMeasure sets the inner layout to the measured
 * width minus 20dp on each side.
 */
package com.prisario.ringtonecutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import lib.common.ui.DimenUtil;

public class AudioMixerSeekBarLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private TextView progressText;
    private SeekBar seekBar;
    private LinearLayout contentLayout;
    private SeekListener listener;

    public AudioMixerSeekBarLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AudioMixerSeekBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * This constructor also runs initView, so its fields are ready for later calls.
     */
    public AudioMixerSeekBarLayout(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        View conView = LayoutInflater.from(context).inflate(
                R.layout.audio_merger_seekbar, null);
        seekBar = conView.findViewById(R.id.audioProgress);
        // The listener is attached before setProgress, so the initial value also runs
        // onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        // progressText must be found before setProgress below, because that call's callback writes
        // to it.
        progressText = conView.findViewById(R.id.tv_audioProgress);
        contentLayout = conView.findViewById(R.id.layout);
        seekBar.setMax(100);
        // Starts full; the callback sets the label to 100%, and no onSeek is sent because no
        // listener has been set yet.
        seekBar.setProgress(100);
        addView(conView);
    }

    public void setListener(SeekListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Example: a measured width of 1080 px with 20dp = 60 px gives the content 960 px.
        params.width = getMeasuredWidth() - DimenUtil.dp2px(context, 20) * 2;
        contentLayout.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic changes reach the listener as well.
        progressText.setText(seekBar.getProgress() + "%");
        if (listener != null) listener.onSeek(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar p1) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
