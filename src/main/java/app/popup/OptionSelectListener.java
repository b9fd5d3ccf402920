package app.popup;

/**
 * Callback through which OptionPopup passes itself and the zero-based index of the tapped row.
 */
public interface OptionSelectListener {
    void onOptionSelected(OptionPopup optionPopup, int i);
}
