/*
 * Offers two ways to load a rounded image. loadImage goes through a shared Glide request manager,
 * while loadImageWithPlaceholder uses the Universal Image Loader singleton, which initImageLoader
 * must configure first. Both write static transform and option fields that each call overwrites,
 * so those fields only hold the latest call's settings.
 */
package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prisario.ringtonecutter.activity.base.MyApplication;

public class ImageLoaderHelper extends com.nostra13.universalimageloader.core.ImageLoader {
    private static RoundedBitmapTransform transform;
    private static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private static com.bumptech.glide.RequestManager glideManager = new com.bumptech.glide.RequestManager(MyApplication.context, com.bumptech.glide.manager.LifecycleListener::onStart, java.util.Collections::emptySet);

    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        // Configures five loader threads, a 2 MiB (2097152-byte) memory cache, and a disk cache
        // capped at 50 MiB (52428800 bytes) and 100 files. Cached files are named by the MD5 of
        // their key.
        builder.threadPoolSize(5);
        builder.memoryCacheSize(2097152);
        builder.diskCacheSize(52428800);
        builder.diskCacheFileCount(100);
        builder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
    }

    public static void loadImage(String str, ImageView imageView, int i) {
        transform = new RoundedBitmapTransform(MyApplication.context, i);
        com.bumptech.glide.DrawableTypeRequest<String> request = glideManager.load(str);
        // Keeps the view's current drawable on screen as the placeholder, caches source data on
        // disk, and center-crops before the rounded transform built from i.
        request.placeholder(imageView.getDrawable());
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(MyApplication.context), transform});
        request.into(imageView);
    }

    public static void loadImageWithPlaceholder(String str, ImageView imageView, View view, int i) {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // i is both the loader's failure image and the listener's fallback shown while loading.
        optionsBuilder.showImageOnFail(i);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10, 10));
        displayOptions = optionsBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(str, imageView, displayOptions, new ImageLoadListener(view, i));
    }
}
