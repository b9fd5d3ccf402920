/*
 * Supplies GiftDBManager.updateGift and updateGifts with a one-column update of the gift table,
 * matched by the entity's package name. Only the rate count is written.
 */
package com.prisario.appwall.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.support.library.RecordMapper;

public class RateShowColumnSpec implements RecordMapper {
   @Override
   public String getTableName() {
      return "gift";
   }

   @Override
   public String getRowKey(Object item) {
      GiftEntity entity = (GiftEntity)item;
      return "package = ?";
   }

   @Override
   public String[] getColumnNames(Object item) {
      return new String[]{((GiftEntity)item).getPackageName()};
   }

   @Override
   public void fillValues(ContentValues values, Object item) {
      // The other columns of the matched row keep their values, so counters can be saved without
      // rewriting the gift.
      values.put("r_count", ((GiftEntity)item).getRateCount());
   }
}
