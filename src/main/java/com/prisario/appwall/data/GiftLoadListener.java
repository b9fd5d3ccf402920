/*
 * Notified by GiftDataSource when a load with from value 1 starts and ends.
 */
package com.prisario.appwall.data;

/**
 * 数据加载的监听者
 */
public interface GiftLoadListener {

    void onLoadStart();

    void onLoadEnd();
}
