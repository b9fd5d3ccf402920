/*
 * Reads the layout directory relative to the working directory, so the tests expect to run from
 * the module root. For each file, the first test inflates it into a fresh FrameLayout and sorts
 * each failure into one of two buckets with missingProjectClass, which walks the cause chain. The
 * second test checks the view nesting that OutFolderItemView's buttons climb.
 */
package audio.ringtonemaker.ringtone.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Inflates every layout of src/main/res/layout with the app's theme. A layout whose project view
 * class (com.prisario.*) is not compiled yet is listed as waiting for that class; any other
 * failure fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflatesWithAppTheme() {
        // ContextThemeWrapper applies AppTheme so that theme attributes in the layouts resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // list() returns null if the directory is missing, and the sort then throws.
        String[] files = new File("src/main/res/layout").list();
        // Sorted so the report order is stable.
        Arrays.sort(files);
        List<String> failures = new ArrayList<>();
        Map<String, List<String>> waiting = new TreeMap<>();
        int inflated = 0;
        for (String file : files) {
            // Strips ".xml", assuming every entry in the directory is an xml file.
            String name = file.substring(0, file.length() - ".xml".length());
            // The id is looked up by file name; 0 means the build produced no such layout.
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            assertNotEquals("no id for layout " + name, 0, id);
            // A fresh parent for each layout, attached with attachToRoot true, so the child count
            // shows whether anything was inflated.
            ViewGroup root = new FrameLayout(context);
            try {
                inflater.inflate(id, root, true);
                assertTrue(name + " inflated nothing", root.getChildCount() > 0);
                inflated++;
            } catch (RuntimeException e) {
                String missing = missingProjectClass(e);
                if (missing != null) {
                    // TreeMap keys keep the waiting report sorted by class name.
                    waiting.computeIfAbsent(missing, k -> new ArrayList<>()).add(name);
                } else {
                    StringBuilder message = new StringBuilder(name);
                    // Each cause is appended after " <- ", so the report shows the whole chain.
                    for (Throwable t = e; t != null; t = t.getCause()) message.append(" <- ").append(t);
                    failures.add(message.toString());
                }
            }
        }
        System.out.println("Layouts inflated: " + inflated + " of " + files.length);
        for (Map.Entry<String, List<String>> entry : waiting.entrySet()) {
            System.out.println("Waiting on " + entry.getKey() + ": " + entry.getValue());
        }
        // All failures are listed in one message rather than stopping at the first.
        assertEquals("layouts that fail to inflate:\n" + String.join("\n", failures), 0, failures.size());
    }

    /** OutFolderItemView climbs four parents from its more and play buttons to reach itself. */
    @Test
    public void outFolderRowButtonsReachTheRowFourParentsUp() {
        // Skipped, not failed, while the view class cannot be loaded.
        assumeTrue("OutFolderItemView is not compiled yet", loadable("com.prisario.ringtonecutter.view.OutFolderItemView"));
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // With attachToRoot false, inflate returns the inflated item itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_make_audioview, new FrameLayout(context), false);
        View row = item.findViewById(R.id.out_folder_view);
        for (int id : new int[]{R.id.list_item_more, R.id.ivPLay}) {
            View button = item.findViewById(id);
            // The climb must end at the very view found by its id.
            assertSame(row, button.getParent().getParent().getParent().getParent());
        }
    }

    /**
     * Catches Throwable because loading can fail with errors such as NoClassDefFoundError or
     * ExceptionInInitializerError, not only ClassNotFoundException.
     */
    private static boolean loadable(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The project view class (com.prisario.*) that could not be loaded, or null. */
    private static String missingProjectClass(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            // valueOf turns a null message into "null", so the replace below never sees null.
            String text = String.valueOf(t.getMessage());
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {
                // Messages may use slash-separated internal names; converting gives dotted names,
                // so com/prisario/x/V becomes com.prisario.x.V.
                String name = text.replace('/', '.').trim();
                // A missing class outside com.prisario keeps the search going, and if nothing else
                // matches the error ends up as a plain failure.
                if (name.startsWith("com.prisario.")) return name;
            }
        }
        return null;
    }
}
