/*
 * Receives the typed name and the full .mp3 path built from it.
 */
package app.ringtone.dialog;

public interface OnFileNamedListener {

    void onFileNamed(String audioName, String audioPath);
}
