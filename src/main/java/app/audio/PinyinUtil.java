/*
 * Turns a name into a sort key by replacing each Chinese character with its first toneless,
 * lowercase pinyin reading from pinyin4j and copying every other character unchanged. One output
 * format is shared by all calls and is set up once when the class loads, before any call can use
 * it.
 */
package app.audio;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Sort keys for names: each Chinese character becomes its pinyin, other characters stay.
 */
public class PinyinUtil {

    private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String toPinyin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Leading and trailing spaces are dropped first, so "  王a " gives "wanga". Latin letters
        // keep their case.
        for (char c : name.trim().toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the fixed format above is valid
            }
            if (pinyins != null && pinyins.length > 0) {
                // A character with several readings has all of them in the array, and only the
                // first is used.
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String firstLetter(String text) {
        return text == null || text.isEmpty() ? "" : text.substring(0, 1);
    }
}
