package app.audio;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Empty or null strings count as equal to each other and sort before every other string.
 */
public class NonEmptyStringComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        String lt = (String) o1;
        String rt = (String) o2;
        if (TextUtils.isEmpty(lt) || TextUtils.isEmpty(rt)) {
            return TextUtils.isEmpty(lt) ? (TextUtils.isEmpty(rt) ? 0 : -1) : 1;
        }
        return lt.compareTo(rt);
    }
}
