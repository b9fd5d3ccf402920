package com.support.library;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
  private static final Map entries = new HashMap();

  /**
   * With remove true the entry is taken out, so it is returned only once; false leaves it for
   * later calls.
   */
  public static Object getCachedObject(String token, boolean remove) {
    if (remove) {
      return entries.remove(token);
    } else {
      return entries.get(token);
    }
  }

  public static void putCachedObject(String token, Object value) {
    entries.put(token, value);
  }
}
