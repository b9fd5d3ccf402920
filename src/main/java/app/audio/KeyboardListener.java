/*
 * Callbacks for the soft keyboard appearing, with its measured height, and disappearing.
 */
package app.audio;

public interface KeyboardListener {

    public void onKeyboardShown(int keyboardHeight);

    public void onKeyboardHidden();
}
