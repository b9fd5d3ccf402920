/*
 * Predicate used by filterGifts, which keeps the gifts it rejects.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

/**
 * 实体过滤器
 */
public interface GiftFilter {
    boolean accept(GiftEntity entity);
}
