/*
 * Single-method test used to filter items of type Val.
 */
package com.support.library;

/**
 * 决策   使用条件过滤
 */
public interface Predicate<Val> {
  boolean test(Val item);
}
