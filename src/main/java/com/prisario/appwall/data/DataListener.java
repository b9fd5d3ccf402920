/*
 * Callback the data source invokes through notifyDataChanged whenever gift states change.
 */
package com.prisario.appwall.data;

public interface DataListener {

    /**
     * 礼物数据改变时回调
     */
    void onDataChanged();
}
