/*
 * Empty marker type; BaseDialog implements it so DialogFrameLayout can hold its dialog.
 */
package com.lb.library.dialog;

public interface DialogHost {

}
