/*
 * Lets the user review and remove tracks before merging them. The list arrives in the
 * "audio_merger" extra and is shown by AudioMergerAdapter in a RecyclerView with an
 * ItemTouchHelper driven by a DragCallback. Submitting opens AudioMergerDialog over the chosen
 * items. When the dialog reports a name and path through onFileNamed, AudioFileMergerActivity is
 * started in mode 2 with those tracks. Leaving the screen returns the current list to the caller.
 */
package com.prisario.ringtonecutter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AudioItemListener;
import app.adapter.AudioMergerAdapter;
import app.ringtone.dialog.AudioMergerDialog;
import app.ringtone.dialog.OnFileNamedListener;
import app.listener.DragCallback;
import app.media.store.RingtonePlayer;
import app.audio.AdManager;
import app.audio.StatusBarHelper;
import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioMergerActivity extends BaseActivity implements View.OnClickListener, AudioItemListener, OnFileNamedListener {

    AudioMergerAdapter audioAdapter;
    private MusicRecyclerView musicList;
    private AudioMergerDialog mergerDialog;
    private List entityList;
    private List selectedList;
    private TextView titleText;
    private ImageView submitButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.merger_submit:
                // Items whose isSelected() is false are collected and nulls are skipped. An empty
                // result opens no dialog.
                if (audioAdapter.getItems() != null) {
                    ArrayList<AudioEntity> list = new ArrayList<>();
                    List<AudioEntity> audioArray = (List<AudioEntity>) audioAdapter.getItems();
                    for (int i = 0; i < audioArray.size(); i++) {
                        AudioEntity audio = audioArray.get(i);
                        if (audio != null && !audio.isSelected())
                            list.add(audio);
                    }
                    selectedList = list;
                    if (selectedList.size() > 0) {
                        mergerDialog = AudioMergerDialog.newInstance(this, selectedList, 2);
                        mergerDialog.show(getSupportFragmentManager(), null);
                        // onFileNamed later reads the selectedList that was built just above.
                        mergerDialog.setResultListener(this);
                    }
                }
                break;
            // Every other registered click, including the back and add-file buttons, returns the
            // list to the caller.
            default:
                finishWithResult();
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_merger_layout);
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, 0);
        findViewById(R.id.audiomerger_back).setOnClickListener(this);
        submitButton = findViewById(R.id.merger_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.add_audioFile).setOnClickListener(this);
        titleText = findViewById(R.id.main_title);
        musicList = findViewById(R.id.audio_merget_list);

        // This may be null, and the title is only set when the list is present.
        entityList = (List) getIntent().getSerializableExtra("audio_merger");
        if (entityList != null) {
            titleText.setText(getString(R.string.merger_select_file, entityList.size() + "  "));
        }
        DragCallback dragCallback = new DragCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(musicList);
        audioAdapter = new AudioMergerAdapter(entityList, this.getLayoutInflater(), this, musicList, itemTouchHelper);
        // The callback receives its adapter only after the adapter is built, because the adapter
        // constructor itself takes the ItemTouchHelper.
        dragCallback.setItemAdapter(audioAdapter);
        audioAdapter.setListener(this);

        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        musicList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        musicList.setAdapter(audioAdapter);
        // The adapter receives playback progress from the shared RingtonePlayer.
        RingtonePlayer.getInstance().setProgressListener(audioAdapter);
        // The interstitial shows only on first creation, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null)
            AdManager.showInterstitial(this, false);
    }

    @Override
    public void onFileNamed(String name, String path) {
        Intent intent = new Intent(this, AudioFileMergerActivity.class);
        intent.putExtra("merger_file_path", path);
        intent.putExtra("merger_file_name", name);
        intent.putExtra("AUDIO", 2);
        // This falls back to the full entityList when submit has not yet built selectedList or
        // when the adapter is null.
        intent.putExtra("audio_merger", (Serializable) (audioAdapter == null || selectedList == null ? entityList : selectedList));
        startActivity(intent);
    }

    /**
     * 删除该项
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onAudioClick(AudioEntity entity) {
        // The picked flag is reset before the item leaves the list.
        entity.setPicked(0);
        entityList.remove(entity);
        // Merging needs at least two tracks. With 2 left the button stays enabled with filter -1
        // (opaque white as an ARGB int); with 1 left it is disabled and tinted gray.
        submitButton.setEnabled(entityList.size() >= 2);
        submitButton.setColorFilter(entityList.size() >= 2 ? -1 : getResources().getColor(R.color.gray));

        if (entityList.size() == 0) // 列表已清空，直接返回结果
            finishWithResult();
        else
            titleText.setText(getString(R.string.merger_select_file, entityList.size() + "  "));
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped here and in onStop, so a preview does not keep playing after the
        // screen is left.
        RingtonePlayer.getInstance().stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The play state goes to this screen each time the activity becomes visible.
        RingtonePlayer.getInstance().setPlayListener(new AudioMergerProgressListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        RingtonePlayer.getInstance().stop();
    }

    @Override
    protected void onFinishRequested() {
        // Unlike finishWithResult, this closes the screen without setting a result.
        finish();
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        // The list goes back under the same key it arrived with, after any removals made in
        // onAudioClick, using result code 1001.
        intent.putExtra("audio_merger", (Serializable) entityList);
        setResult(1001, intent);
        finish();
    }
}
