/*
 * Shows the static audio editor tips layout under a themed status bar, with a titled toolbar whose
 * back arrow is handled by TipsBackClickListener.
 */
package com.prisario.ringtonecutter.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.audio.StatusBarHelper;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;

public class TipsActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        StatusBarHelper.getInstance().applyStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_editor_tips);
        toolbar.setNavigationOnClickListener(new TipsBackClickListener(this));
    }
}
