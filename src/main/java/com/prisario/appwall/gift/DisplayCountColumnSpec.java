/*
 * Supplies GiftDBManager.updateGift and updateGifts with a one-column update of the gift table. It
 * matches the row whose package equals the entity's package name and writes only the display
 * count.
 */
package com.prisario.appwall.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.support.library.RecordMapper;

public class DisplayCountColumnSpec implements RecordMapper {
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
      // The other columns of the matched row are left as they are, and if no row has that package
      // nothing is written.
      values.put("d_count", ((GiftEntity)item).getDisplayCount());
   }
}
