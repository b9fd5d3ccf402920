/*
 * Presents ringtone type choices as a list in a popup and reports the tapped one. The constructor
 * binds the ListView to an OptionAdapterAlt reading the shared items list. setItems refills that
 * list and adds a one-shot listener that returns the list to its first row after layout. A tap
 * notifies the OptionSelectListenerAlt, if any, and dismisses the popup.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class RingtoneTypePopup extends BasePopupWindow implements AdapterView.OnItemClickListener {
    /**
     * The lookup runs after the superclass constructor, so contentView must already be inflated
     * from getLayoutId.
     */
    ListView listView = ((ListView) this.contentView.findViewById(R.id.listview));
    List items = new ArrayList();
    private final OptionAdapterAlt adapter = new OptionAdapterAlt(this, null);

    private OptionSelectListenerAlt listener;

    public RingtoneTypePopup(Context context) {
        super(context);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 获取布局图
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.pop_ringtone_type_option;
    }

    /**
     * 设置菜单选项点击事件
     *
     * @param optionSelectListener 监听器
     */
    public void setOnTypeSelectedListener(OptionSelectListenerAlt optionSelectListener) {
        this.listener = optionSelectListener;
    }

    /**
     * 添加列表项
     *
     * @param titles 列表项标题
     */
    public void setItems(String[] titles) {
        // Passing null or an empty array keeps the old items, but a scroll listener is still
        // registered.
        if (titles != null && titles.length > 0) {
            items.clear();
            for (String item : titles) {
                items.add(item);
                adapter.notifyDataSetInvalidated();
            }
        }

        // Each call adds a fresh listener that fires once on the next layout and then removes
        // itself.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToTopListenerAlt(this));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listener != null) {
            listener.onOptionSelected(this, position);
        }
        // The popup is dismissed after every tap, even with no listener set.
        dismiss();
    }
}
