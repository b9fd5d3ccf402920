/*
 * Receives stored fade indexes, where 0 stands for the last list entry.
 */
package app.ringtone.dialog;

public interface OnFadeChangeListener {

    void onFadeChanged(int fadeInIndex, int fadeOutIndex);
}
