/*
 * Supplies RingtoneTypePopup's string options to its ListView as simple text rows. It reads the
 * popup's items list on each call, and it reuses rows through holders stored in the view tags.
 */
package app.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import audio.ringtonemaker.ringtone.cutter.R;

 class OptionAdapterAlt extends BaseAdapter { // 列表适配器
    final RingtoneTypePopup owner;

    /**
     * Only the popup is stored; the scroll listener argument is dropped.
     */
    OptionAdapterAlt(RingtoneTypePopup optionPopupAlt, ScrollToTopListenerAlt scrollToTopListenerAlt) {
        owner = optionPopupAlt;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the entries are plain strings without ids.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolderAlt holder;
        // A new row is inflated and given a holder only when no recycled view is passed in;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
            holder = new OptionViewHolderAlt(owner, convertView);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolderAlt) convertView.getTag();
        }

        // Entries are always Strings, since setItems adds nothing else.
        holder.label.setText((String) owner.items.get(position));
        return convertView;
    }
}
