/*
 * Takes the app wall's gift data from a stored database through ordering, counting, click marking,
 * the rate dialog's gift choice and package-install updates. Gifts are saved to GiftDBManager
 * under version "5", and AppWallPrefs is given the same version. There is no active network, so
 * init can only load from the database. The load finishes off the test thread, so await polls
 * until the data source fills. Later steps call GiftDataSource, AppWallManager, RateDialog and
 * PackageReceiver against that same loaded data.
 */
package com.prisario.appwall.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.interstitial.GiftAdHelper;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.gift.GiftDBManager;
import com.prisario.appwall.gift.loader.AppWallPrefs;
import com.support.library.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppWallDataTest {

    /**
     * Builds a gift titled with the last letter of its package, upper-cased, so "com.example.c"
     * gives "C" and the rate dialog's title shows which gift it picked. Version "5" matches the
     * version stored in the prefs.
     */
    private static GiftEntity gift(String packageName, int index, String type) {
        GiftEntity gift = new GiftEntity();
        gift.setPackageName(packageName);
        gift.setTitle(packageName.substring(packageName.length() - 1).toUpperCase());
        gift.setIndex(index);
        gift.setType(type);
        gift.setVersion("5");
        return gift;
    }

    /**
     * Polls up to 250 times with a 20 ms sleep each, about 5 s in all, idling the main looper so
     * results posted there land. The final assert fails the test if the condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * getGifts returns a raw List, so each element is cast here.
     */
    private static List<String> packages(List gifts) {
        List<String> names = new ArrayList<>();
        for (Object gift : gifts) {
            names.add(((GiftEntity) gift).getPackageName());
        }
        return names;
    }

    /**
     * Reads the gifts back from the database rather than from memory, so a caller sees a click
     * only once it has been written. Returns null when no stored gift has that package.
     */
    private static GiftEntity stored(Application app, String packageName) {
        for (Object gift : GiftDBManager.getInstance().loadGifts(app, "5")) {
            if (((GiftEntity) gift).getPackageName().equals(packageName)) {
                return (GiftEntity) gift;
            }
        }
        return null;
    }

    @Test
    public void giftsFromTheDatabaseAreOrderedCountedFilteredAndMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app);
        // No active network, so the gifts can come only from the database.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.d";
        // Registers "com.example.d" as installed, so that gift should be marked installed and left
        // out of the count.
        shadowOf(app.getPackageManager()).installPackage(installed);
        List<GiftEntity> saved = new ArrayList<>();
        // Saved out of order, with indexes 7, 2, 9 and 4. Only "a" has the type "appwall".
        saved.add(gift("com.example.c", 7, null));
        saved.add(gift("com.example.a", 2, "appwall"));
        saved.add(gift("com.example.d", 9, null));
        saved.add(gift("com.example.b", 4, null));
        GiftDBManager.getInstance().saveGifts(saved, false);
        AppWallPrefs.getPreferences().edit().putString("version", "5").commit();

        AppWallManager manager = AppWallManager.getInstance();
        manager.init(app, new AppWallConfig());
        GiftDataSource dataSource = manager.getDataSource();
        await(() -> !dataSource.hasNoGifts());

        List gifts = dataSource.getGifts();
        // Sorted by stored index: a=2, b=4, c=7, d=9.
        assertEquals(List.of("com.example.a", "com.example.b", "com.example.c", "com.example.d"), packages(gifts));
        // "d" was stored with index 9 and now reads index 3, its position in the list.
        assertEquals(3, ((GiftEntity) gifts.get(3)).getIndex());
        assertTrue(((GiftEntity) gifts.get(3)).isInstalled());
        // Four gifts less the installed "d" gives 3; the wall-only "a" still counts.
        assertEquals(3, manager.getCount());
        assertTrue(GiftAdHelper.hasGift());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening "b" drops the count to 2 at once. Its clicked flag reaches the database later,
        // which is why the next line awaits it.
        manager.openGift((GiftEntity) gifts.get(1));
        assertEquals(2, manager.getCount());
        await(() -> stored(app, "com.example.b").isClicked());

        // The rate dialog offers a gift neither clicked nor submitted, the first-sorted one last.
        RateDialog.showRate(activity, null, false, false);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.adv_gift_title);
        assertEquals("C", title.getText().toString());
        RateDialog.dismissRate();

        // Installs reach the gifts through the package receiver.
        BroadcastModel model = new BroadcastModel(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        model.setDataSource(dataSource);
        PackageReceiver receiver = new PackageReceiver(model, null);
        // onReceive is called directly with ACTION_PACKAGE_ADDED and a "package:" URI, without
        // registering the receiver. Installing "b" and "c" leaves only "a" counted.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.b")));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.c")));
        assertEquals(1, manager.getCount());
        // What is left is installed or only for the wall, so there is no gift instead of an ad.
        assertFalse(GiftAdHelper.hasGift());
    }
}
