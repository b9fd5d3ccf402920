package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prisario.ringtonecutter.activity.base.MyApplication;

/**
 * Static-only helper that drives two loaders: one for rounded, source-cached loads and one for
 * placeholder loads with a listener.
 */
public class ImageLoaderHelper extends f.d.a.b.g_2 {
    private static RoundedBitmapTransform transform;
    private static f.d.a.b.f_2 displayOptions;
    /**
     * Bound to the application context at class load, so requests are not tied to any activity
     * lifecycle.
     */
    private static f.b.a.o glideManager = f.b.a.t.o.a().a(MyApplication.context);

    public static void initImageLoader(Context context) {
        f.d.a.b.i builder = new f.d.a.b.i(context);
        builder.d(5);
        // 2097152 bytes is 2 MiB and 52428800 bytes is 50 MiB.
        builder.c(2097152);
        builder.b(52428800);
        builder.a(100);
        builder.a(new f.d.a.a.a.c.c_2());
        f.d.a.b.g_2.a().a(builder.a());
    }

    public static void loadImage(String str, ImageView imageView, int i) {
        // The static transform is replaced on every call, so the last caller's value wins.
        transform = new RoundedBitmapTransform(MyApplication.context, i);
        f.b.a.a request = glideManager.a(str);
        // The current drawable is the placeholder, which keeps the old image showing until the new
        // one arrives.
        request.a_3(imageView.getDrawable());
        request.a_4(f.b.a.s.i.d_2.SOURCE);
        request.a(new f.b.a.s.k.e.d_2[]{new f.b.a.s.k.e.e_2(MyApplication.context), transform});
        request.a(imageView);
    }

    public static void loadImageWithPlaceholder(String str, ImageView imageView, View view, int i) {
        f.d.a.b.e_2 optionsBuilder = new f.d.a.b.e_2();
        // The same resource id serves as the display-option image and as the listener's fallback.
        optionsBuilder.a(i);
        optionsBuilder.a(true);
        optionsBuilder.b(true);
        optionsBuilder.a(Bitmap.Config.ARGB_8888);
        optionsBuilder.a(new f.d.a.b.x.c_2(10, 10));
        displayOptions = optionsBuilder.a();
        f.d.a.b.g_2.a().a(str, imageView, displayOptions, new ImageLoadListener(view, i));
    }
}
