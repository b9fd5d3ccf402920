/*
 * Holds the current skin color and gives it to each Skinnable as it registers. loadSkin reads the
 * saved color from PrefsHelper but does not push it to listeners already registered.
 */
package app.media.store;

import android.content.Context;

import app.audio.PrefsHelper;
import com.prisario.ringtonecutter.view.skin.Skinnable;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static SkinManager instance;

    private final List listeners;

    private int skinColor;

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void addListener(Skinnable sk) {
        // Null and duplicate listeners are ignored; a new one receives the current color at once.
        if (!listeners.contains(sk) && sk != null) {
            sk.applyThemeColor(this.skinColor);
            listeners.add(sk);
        }
    }

    public void removeListener(Skinnable sk) {
        listeners.remove(sk);
    }

    public SkinManager() {
        // Default used until loadSkin runs.
        this.skinColor = 436207616;
        this.listeners = new ArrayList();
    }

    public void loadSkin(Context context) {
        this.skinColor = PrefsHelper.getAppSkin();
    }
}
