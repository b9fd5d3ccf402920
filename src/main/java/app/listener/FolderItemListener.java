package app.listener;

/**
 * Lets the adapter forward folder item text, hints and errors to the item shown as playing.
 */
public interface FolderItemListener {

    void showFolderText(int speed, String text);

    void refreshPlaying(int speed, String text);

    void showFolderHint(int speed, String text);

    void showFolderError(int speed, String text);
}
