/*
 * Callback that receives an int index through onIndexChanged.
 */
package com.support.library;

public interface IndexListener {

	void onIndexChanged(int index);

}
