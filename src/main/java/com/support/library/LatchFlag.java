/*
 * One-way flag that stays true once set. Both accessors are synchronized, so any thread reading it
 * sees the set.
 */
package com.support.library;

/**
 * 判断一个变量是否被改变过（如果不加锁的话请使用volatile boolean）
 *
 */
public class LatchFlag {
  private boolean flag = false;

  public synchronized void setFlag() {
    this.flag = true;
  }

  public synchronized boolean isFlag() {
    return flag;
  }
}
