/*
 * Feeds the string options held by an OptionPopup into its ListView, one simple text row per
 * entry. It reads the popup's items list on every call, so it shows whatever setItems last stored.
 */
package app.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import audio.ringtonemaker.ringtone.cutter.R;

class OptionAdapter extends BaseAdapter {
    final OptionPopup owner;

    /**
     * The scroll listener argument is not kept; only the owning popup is stored.
     */
    OptionAdapter(OptionPopup optionPopup, ScrollToTopListener scrollToTopListener) {
        owner = optionPopup;
    }

    public int getCount() {
        return owner.items.size();
    }

    public Object getItem(int i) {
        return owner.items.get(i);
    }

    public long getItemId(int i) {
        // The row position doubles as the id, since the items have no ids of their own.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        OptionViewHolder optionViewHolder;
        // A row is inflated only when the list offers no recycled view; recycled rows already
        // carry their holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_simple_text, viewGroup, false);
            OptionViewHolder optionViewHolder2 = new OptionViewHolder(owner, view);
            view.setTag(optionViewHolder2);
            optionViewHolder = optionViewHolder2;
        } else {
            optionViewHolder = (OptionViewHolder) view.getTag();
        }
        // The cast holds because setItems only ever adds String titles.
        optionViewHolder.label.setText((String) owner.items.get(i));
        return view;
    }
}
