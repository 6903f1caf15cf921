/*
 * Produces the header image for a skin preview in the background, fitted to a requested width and
 * height. loadInBackground first tries the skin's banner image from its meta info. If that is
 * missing or will not decode, it uses the static wallpaper resolved from the core library's
 * system-settings resources. Both images pass through onWallpaperResources, which this loader also
 * supplies as the wallpaper callback: small images decode whole, while larger ones are cropped
 * around the center to the requested aspect ratio and sampled down by a power of two. Bitmaps of
 * released results are recycled.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velnenor.runtimeskinning.configactivity.SkinMetaInfo;
import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;
import com.velnenor.runtimeskinning.configactivity.resource.StaticWallpaperResource;
import com.velnenor.runtimeskinning.configactivity.resource.SystemSettingsBuilder;
import com.velnenor.runtimeskinning.configactivity.resource.SystemSettingsGetter;
import com.velnenor.runtimeskinning.configactivity.util.CachingAsyncTaskLoader;
import com.velnenor.runtimeskinning.configactivity.util.SkinUtils;
import com.velnenor.runtimeskinning.configactivity.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class SkinPreviewHeaderLoader extends CachingAsyncTaskLoader<Drawable>
        implements StaticWallpaperResource.WallpaperCallback<Drawable> {
    private final Skin mSkin;
    private final int mRequestedWidth;
    private final int mRequestedHeight;

    /**
     * Rejects a null skin and any dimension below 1 pixel, because the two sizes set the crop's
     * aspect ratio and the sampling target for every image this loader decodes.
     */
    SkinPreviewHeaderLoader(Context context, Skin skin, int reqWidth, int reqHeight) {
        super(context);

        if (skin == null || reqWidth < 1 || reqHeight < 1) {
            throw new IllegalArgumentException();
        }

        mSkin = skin;
        mRequestedWidth = reqWidth;
        mRequestedHeight = reqHeight;
    }

    @Override
    public Drawable loadInBackground() {
        Context context = getContext();

        PackageInfo packageInfo = mSkin.getPackageInfo();
        // A missing package or banner resource is swallowed here, and a banner that does not decode
        // is passed over, so the core-library wallpaper is tried next.
        try {
            SkinMetaInfo metaInfo = SkinMetaInfo.getSkinMetaInfo(context, packageInfo);
            if (metaInfo != null && metaInfo.getBannerImage() != null) {
                // Try getting the banner from SkinMetaInfo, if it exists and is valid.
                int resId = metaInfo.getBannerImage();
                // The banner goes through the same decode path as wallpapers, so it is cropped and
                // sampled to the requested size; a null result falls through to the core
                // wallpaper.
                Drawable banner = onWallpaperResources(metaInfo.getSkinResources(), resId);
                if (banner != null) {
                    return banner;
                }
            }
        } catch(PackageManager.NameNotFoundException|Resources.NotFoundException ignored) { }

        // Otherwise, fall back to getting the background image resources from the core library.
        SystemSettingsGetter getter = new SystemSettingsGetter();

        Context skinCoreContext = Util.getSkinCoreContext(context);
        if (skinCoreContext != null) {  // May be null if this is a dummy skin without core library.
            SkinUtils skinUtils = new SkinUtils(context);

            // Collects the target skin's overlay resources for the core package, which the builder
            // searches when resolving the static wallpaper.
            List<OverlayResources> overlayResources = skinUtils.getSystemSettingsResources(mSkin,
                    "com.velnenor.runtimeskinning.core");
            SystemSettingsBuilder builder
                    = getter.newResourceBuilder(skinCoreContext, packageInfo, overlayResources);

            StaticWallpaperResource wallpaper = builder.getStaticWallpaperResource();
            if (wallpaper != null) {
                // getWallpaper calls back into onWallpaperResources with the wallpaper's Resources
                // and id, or returns null without calling it when either is missing.
                return wallpaper.getWallpaper(this);
            }
        }

        return null;
    }

    @Override
    public Drawable onWallpaperResources(Resources resources, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode reads the image size without allocating pixels; a resource that
        // does not decode leaves the sizes non-positive, so null is returned.
        BitmapFactory.decodeResource(resources, resId, opts);

        if (opts.outWidth > 0 && opts.outHeight > 0) {
            // An image no larger than the request in both dimensions is decoded whole; one that
            // exceeds the request in either dimension is cropped.
            if (opts.outWidth <= mRequestedWidth && opts.outHeight <= mRequestedHeight) {
                return new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId));
            } else {
                // Example: a 2000x1000 image with a 500x500 request gives the centered square cut
                // (500, 0, 1500, 1000).
                Rect cut = calculateCut(opts.outWidth, opts.outHeight,
                        mRequestedWidth, mRequestedHeight);

                // The same options object still carries the bounds-only flag from the first
                // decode, so it is cleared before reuse.
                opts.inJustDecodeBounds = false;

                // Simplified inSampleSize calculation used mostly for Bitmaps
                // that will be cropped later on. Will only sample downwards.
                opts.inSampleSize = calculateSampleSize(cut.width(), cut.height(),
                        mRequestedWidth, mRequestedHeight);

                // An IOException from opening the stream or creating the decoder is swallowed, and
                // the method then returns null.
                try (InputStream stream = resources.openRawResource(resId)) {
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, false);

                    try {
                        Bitmap bitmap = decoder.decodeRegion(cut, opts);
                        if (bitmap != null) {
                            return new BitmapDrawable(resources, bitmap);
                        }
                    } finally {
                        // Releases the decoder whether or not the region decoded.
                        decoder.recycle();
                    }
                } catch (IOException ignored) { }
            }
        }

        return null;
    }

    @Override
    protected void onReleaseResults(Drawable data) {
        // Only a BitmapDrawable holds a bitmap to free here; the isRecycled check keeps a bitmap
        // from being recycled twice.
        if (data instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) data;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Scales the requested rectangle uniformly to fit inside the image and centers it, giving the
     * largest crop with the requested aspect ratio. For 2000x1000 and 500x500 the scale is min(4,
     * 2) = 2, so the crop is 1000x1000 at left (2000-1000)/2 = 500. Edges are truncated to whole
     * pixels.
     */
    private Rect calculateCut(int width, int height, int reqWidth, int reqHeight) {
        RectF reqRect = new RectF(0, 0, reqWidth, reqHeight);
        RectF inRect = new RectF(0, 0, width, height);
        RectF outRect = new RectF(0, 0, reqWidth, reqHeight);
        Matrix scaleCenter = new Matrix();
        scaleCenter.setRectToRect(reqRect, inRect, Matrix.ScaleToFit.CENTER);
        scaleCenter.mapRect(outRect);
        scaleCenter.setRectToRect(inRect, inRect, Matrix.ScaleToFit.CENTER);
        scaleCenter.invert(scaleCenter);
        scaleCenter.mapRect(outRect);
        return new Rect((int) outRect.left, (int) outRect.top,
                (int) outRect.right, (int) outRect.bottom);
    }

    /**
     * Returns 1 unless both cut dimensions exceed the request. Example: a 1000x1000 cut with a
     * 500x500 request stops the first loop at 1, since 500/1 is not above 500. Then 1000000 pixels
     * exceed the cap of 750000, so the size doubles to 2, and the region decodes at 500x500.
     */
    private int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Calculate inSampleSize
        int sampleSize = 1;
        if (width > reqWidth && height > reqHeight) {

            int halfWidth = width / 2;
            int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfWidth / sampleSize) > reqWidth && (halfHeight / sampleSize) > reqHeight) {
                sampleSize *= 2;
            }

            int totalPixels = width * height / sampleSize;

            // Anything more than 3x the requested pixels we'll sample down further.
            int totalReqPixelsCap = reqWidth * reqHeight * 3;

            while (totalPixels > totalReqPixelsCap) {
                sampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return sampleSize;
    }
}
