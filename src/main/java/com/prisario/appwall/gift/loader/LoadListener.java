/*
 * Defines the two state codes that tag start and result notices by kind of load.
 */
package com.prisario.appwall.gift.loader;

/**
 * 礼物页数据加载监听器
 */
public interface LoadListener {

	public static final int STATE_CACHE = 0;
	public static final int STATE_NET = 1;
}
