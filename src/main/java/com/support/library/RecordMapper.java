/*
 * Describes how an object maps to a database row: table name, unique row key, column names and the
 * values to fill.
 */
package com.support.library;

import android.content.ContentValues;

public interface RecordMapper {
  String getTableName();
  /**
   * 唯一key
   */
  String getRowKey(Object item);

  String[] getColumnNames(Object item);

  void fillValues(ContentValues values, Object item);
}
