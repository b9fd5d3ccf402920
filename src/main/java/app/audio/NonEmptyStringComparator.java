package app.audio;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Empty or null strings count as equal to every other string, so the order is not consistent when
 * they are mixed with others.
 */
public class NonEmptyStringComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        String lt = (String) o1;
        String rt = (String) o2;
        if (TextUtils.isEmpty(lt) || TextUtils.isEmpty(rt)) {
            return 0;
        }
        return lt.compareTo(rt);
    }
}
