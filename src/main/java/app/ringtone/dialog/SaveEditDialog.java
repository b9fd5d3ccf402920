/*
 * Lets the user name an edited audio file and pick its ringtone type before saving. show stores a
 * base name and a source path, then generateUniqueName proposes "<type>_<name>" with a numeric
 * suffix that avoids files already in AudioPaths.audioCutterDir. On confirm, the trimmed name is
 * checked for emptiness and for an existing file, the target folder is created if missing, and the
 * listener receives the type index, the name and the full path.
 */
package app.ringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.AudioPaths;
import app.popup.RingtoneTypePopup;

import com.prisario.ringtonecutter.activity.base.CenterDialog;
import com.support.library.FileUtil;
import com.support.library.ScreenUtils;

import java.io.File;

public class SaveEditDialog extends CenterDialog implements View.OnClickListener {

    private OnIndexedNameListener listener;
    private String baseName;
    private String folderPath;

    /**
     * Type names from the ring_type_array resource; selectedIndex indexes this array, and its
     * entry becomes the name prefix.
     */
    String[] typeOptions;
    final TextView typeLabel;
    private RingtoneTypePopup typePopup;

    /**
     * Starts at the first type; generateUniqueName and the confirm path both read it, and it
     * reaches the listener unchanged.
     */
    int selectedIndex = 0;

    EditText nameEdit;

    public SaveEditDialog(Context context) {
        super(context, R.style.backgroung_transparent_dialog_style);
        contentView.findViewById(R.id.save_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.save_confirm).setOnClickListener(this);
        nameEdit = contentView.findViewById(R.id.save_edit);
        nameEdit.setOnClickListener(this);

        typeOptions = context.getResources().getStringArray(R.array.ring_type_array);
        typeLabel = contentView.findViewById(R.id.tvRingtoneType);
        typeLabel.setOnClickListener(this);
        typeLabel.setText(typeOptions[selectedIndex]);
        View layout = contentView.findViewById(R.id.save_layout);
        contentView.setOnTouchListener(new OutsideTouchListener(this, layout));
        setOnDismissListener(new DialogDismissListener(this, context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_edit_save;
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected float getDimAmount() {
        return 0.7f;
    }

    public void setListener(OnIndexedNameListener listener) {
        this.listener = listener;
    }

    // Picks the first "<type>_<name>[_n]" whose file does not exist yet, trying up to 100 suffixes.
    final void generateUniqueName() {
        String type = typeOptions[selectedIndex];
        // The extension comes from the path given to show and is appended straight after the name,
        // so show must run before this.
        String extension = FileUtil.getFileExtension(folderPath, true);

        String uniqueName = null;
        // With base "song" and type "Ringtone", this tries Ringtone_song, then Ringtone_song_1,
        // Ringtone_song_2 and so on; if every candidate exists, the last one, with suffix 99, is
        // kept.
        for (int i = 0; i < 100; i++) {
            StringBuilder builder = new StringBuilder();
            builder.append(type);
            builder.append("_");
            if (i == 0) {
                uniqueName = builder.append(baseName).toString();
            } else {
                uniqueName = builder.append(baseName).append("_").append(i).toString();
            }
            String filePath = new StringBuilder().append(AudioPaths.audioCutterDir).append(uniqueName).append(extension).toString();
            if (!new File(filePath).exists()) {
                break;
            }
        }
        nameEdit.setText(uniqueName);
    }

    public void show(String name, String path) {
        this.baseName = name;
        this.folderPath = path;
        generateUniqueName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_cancel:
                ScreenUtils.hideKeyboard(nameEdit, context);
                dismiss();
                break;
            case R.id.save_confirm:
                ScreenUtils.hideKeyboard(nameEdit, context);
                // The dialog closes before validation, so an empty or taken name only shows a
                // toast.
                dismiss();
                String name = nameEdit.getText().toString().trim();
                if ("".equals(name)) {
                    ScreenUtils.showShortToast(context, R.string.filename_null);
                } else {
                    String extension = FileUtil.getFileExtension(folderPath, true);
                    // Built the same way as in generateUniqueName, so a proposed name passes this
                    // check unless the file appeared since.
                    String filePath = AudioPaths.audioCutterDir + name + extension;
                    File file = new File(filePath);
                    if (file.exists()) {
                        ScreenUtils.showShortToast(context, R.string.file_exists);
                        return;
                    }
                    // Creates the output folder and any missing parents before the listener gets
                    // the path.
                    File dir = new File(file.getParent());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (listener != null) {
                        listener.onNameSelected(selectedIndex, name, filePath);
                    }
                }
                break;
            case R.id.save_edit:
                // Only when the field is not focusable does a tap select its whole text and hide
                // the keyboard after a delay.
                if (!nameEdit.isFocusable()) {
                    nameEdit.setSelection(0, nameEdit.getText().toString().length());
                    ScreenUtils.hideKeyboardDelayed(nameEdit, context);
                }
                break;
            case R.id.tvRingtoneType: {
                // Created once and reused; its listener, items and width are reset on every tap,
                // so the popup matches the label's current width.
                if (typePopup == null) {
                    typePopup = new RingtoneTypePopup(context);
                }
                typePopup.setOnTypeSelectedListener(new PopupItemSelectListener(this));
                typePopup.setItems(typeOptions);
                typePopup.setWidth(typeLabel.getWidth());
                if (!typePopup.isShowing()) {
                    typePopup.showAsDropDown(typeLabel);
                }
                break;
            }
        }
    }
}
