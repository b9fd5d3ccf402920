/*
 * Describes a one-column update of the gift table for GiftDBManager.updateGift and updateGifts.
 * The row is picked by the where clause "package = ?", bound to the entity's package name, and
 * only the clicked flag is written.
 */
package com.prisario.appwall.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.support.library.RecordMapper;

public class ClickedColumnSpec implements RecordMapper {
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
      // Stored as 1 or 0; readEntity reads any nonzero value back as clicked.
      values.put("clicked", ((GiftEntity)item).isClicked()?1:0);
   }
}
