/*
 * One of these methods is called per button press, after the consent dialog is dismissed.
 */
package com.prisario.privacy;

/**
 * The user's answer to the privacy policy dialog.
 */
public interface PrivacyCallbackInterface {

    void onDenied();

    void onAccepted();
}
