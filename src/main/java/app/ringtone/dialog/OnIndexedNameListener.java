/*
 * Callback carrying an index number with a chosen audio name and path.
 */
package app.ringtone.dialog;

public interface OnIndexedNameListener {

    void onNameSelected(int indexNumber, String audioName, String audioPath);
}
