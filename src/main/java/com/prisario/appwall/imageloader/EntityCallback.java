/*
 * Listener with a single method that receives a gift entity whose state has changed.
 */
package com.prisario.appwall.imageloader;

import com.prisario.appwall.GiftEntity;

public interface EntityCallback {
    void onEntityChanged(GiftEntity entity);
}
