package app.popup;

/**
 * 选项点击接口
 */
public interface OptionSelectListenerAlt {
    /**
     * The position is the zero-based index of the tapped row in the popup's items.
     */
    void onOptionSelected(RingtoneTypePopup optionPopupAlt, int position);
}
