/*
 * Receives confirmation from AudioDeleteDialog when no single audio entity was given.
 */
package app.ringtone.dialog;

public interface DeleteCallback {
    void onConfirm();
}
