/*
 * Checks how contacts are bucketed for the letter index: groupByFirstLetter returns the ones filed
 * under a letter and puts the rest in the activity's otherContacts, which NameComparator then does
 * not touch.
 */
package com.prisario.ringtonecutter.activity;

import static org.junit.Assert.assertEquals;

import app.audio.NameComparator;

import com.prisario.ringtonecutter.entity.ContactEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactSortTest {

    /**
     * Renders each contact as its sort letter, a space, its name and a semicolon; a null name
     * prints as null.
     */
    static String index(List list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            ContactEntity e = (ContactEntity) o;
            sb.append(e.getSortLetter()).append(' ').append(e.getName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void aNameIsIndexedByTheFirstLetterOfItsPinyinAndTheRestGoUnderHash() {
        List<ContactEntity> all = new ArrayList<>();
        for (String name : Arrays.asList("\u674e\u96f7", "zed", " eve", "9 lives", null, "\u00c9mile", "Bob")) {
            ContactEntity e = new ContactEntity();
            e.setName(name);
            all.add(e);
        }
        // The activity is only constructed, never started; it only holds otherContacts for
        // groupByFirstLetter to fill.
        ContactActivity activity = new ContactActivity();
        List letters = ContactActivity.groupByFirstLetter(activity, all);
        Collections.sort(letters, new NameComparator());
        // Letters come out upper case, and a leading space is skipped for the letter but kept in
        // the name, hence two spaces before eve; the escaped name files under L. Digits, null and
        // the last escaped name go under # in input order.
        assertEquals("B Bob;E  eve;L \u674e\u96f7;Z zed;", index(letters));
        assertEquals("# 9 lives;# null;# \u00c9mile;", index(activity.otherContacts));
    }
}
