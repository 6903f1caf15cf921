/*
 * Collects a skin package's preview drawable ids, optional banner drawable and optional market URI
 * from its manifest meta-data and resources. getSkinMetaInfo reads two integer meta-data entries
 * and, if either is nonzero, builds an instance against the skin package's Resources. The
 * constructor parses the skin-info resource as XML when its type is "xml", otherwise treats it as
 * an array or drawable reference, then falls back to the preview resource if no previews were
 * found. Parse and lookup failures are swallowed, so an instance may hold an empty list and null
 * banner or URI; all state is set during construction and the getters return it, the list being
 * the internal one.
 */
package com.velnenor.runtimeskinning.configactivity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import com.velnenor.runtimeskinning.common.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wrapper class for skin meta info. Contains configurable parts of the theme.
 */
public class SkinMetaInfo {

    /**
     * Only this element name is accepted where a start tag is checked; its children are skipped
     * rather than checked.
     */
    private static final String ELEMENT_SKIN_INFO = "skin-info";

    private static final String ATTR_MARKET_URI = "marketUri";
    private static final String ATTR_MARKET_FILTER = "marketFilter";
    private static final String ATTR_IMAGES = "previewImages";
    private static final String ATTR_BANNER = "bannerImage";

    private static final String TYPE_ARRAY = "array";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_XML = "xml";

    private final Context mContext;

    private final Resources mSkinResources;

    /**
     * Each initDrawables call that reaches an array or drawable clears and refills this list, so
     * the last such source wins.
     */
    private final List<Integer> mPreviewImages;

    /**
     * Stays null unless initBanner accepts a png or jpg drawable.
     */
    private Integer mBannerImage;

    private Uri mMarketUri;

    SkinMetaInfo(Context context, Resources skinResources, int skinInfoRes, int previewRes) {
        if (context == null || skinResources == null) {
            throw new IllegalArgumentException();
        }

        mContext = context;
        mSkinResources = skinResources;

        mPreviewImages = new ArrayList<>();

        // Zero means the package declared no skin-info entry.
        if (skinInfoRes != 0) {
            try {
                // Any type other than "xml" goes to initDrawables, which ignores everything except
                // array and drawable.
                String type = mSkinResources.getResourceTypeName(skinInfoRes);
                if (TYPE_XML.equals(type)) {
                    try (XmlResourceParser parser = mSkinResources.getXml(skinInfoRes)) {
                        initFromXml(parser);
                    }
                } else {
                    initDrawables(skinInfoRes);
                }
            } catch (Resources.NotFoundException | IOException | XmlPullParserException e) {
                // Ignore
            }
        }

        // Falls back when the first source yielded no drawable, e.g. XML without previewImages or
        // an array holding only non-drawables.
        if (mPreviewImages.isEmpty() && previewRes != 0) {
            try {
                initDrawables(previewRes);
            } catch (Resources.NotFoundException exc) {
                // Ignore
            }
        }
    }

    /**
     * Get skin meta info for a app.
     *
     * @param context Application context.
     * @param skin The skin to get meta info from.
     * @return A new instance of information, <code>null</code> if no information was found.
     * @throws NameNotFoundException If there is no resources to load for skinInfo.
     */
    public static SkinMetaInfo getSkinMetaInfo(Context context, PackageInfo skin)
            throws NameNotFoundException {

        if (context == null || skin == null) {
            throw new IllegalArgumentException();
        }

        // metaData is null when the package declares none, which leads to the null return.
        Bundle metaData = skin.applicationInfo.metaData;
        if (metaData != null) {
            int skinInfoRes = metaData.getInt(Constants.METADATA_SKIN_INFO, 0);
            int skinPreviewRes = metaData.getInt(Constants.METADATA_PREVIEW, 0);

            // A NameNotFoundException from getResourcesForApplication is not caught here and
            // reaches the caller.
            if (skinInfoRes != 0 || skinPreviewRes != 0) {
                return new SkinMetaInfo(context, context.getPackageManager()
                        .getResourcesForApplication(skin.applicationInfo),
                        skinInfoRes, skinPreviewRes);
            }
        }
        return null;
    }

    /**
     * Get the banner image.
     *
     * @return A image drawable resource id usable by
     * {@link PackageManager#getResourcesForApplication(android.content.pm.ApplicationInfo)},
     * or <code>null</code> if none is available.
     */
    public Integer getBannerImage() {
        return mBannerImage;
    }

    /**
     * Gets the list of preview images.
     *
     * @return A list of drawable resources ids usable by
     * {@link PackageManager#getResourcesForApplication(android.content.pm.ApplicationInfo)}.
     */
    public List<Integer> getPreviewImages() {
        return mPreviewImages;
    }

    /**
     * Get the URI used to find this app on Market/Download site.
     *
     * @return An URI, or <code>null</code> if none is available.
     */
    public Uri getMarketUri() {
        return mMarketUri;
    }

    /**
     * Get the resources for the skin this meta data was collected from.
     *
     * @return A resources object that should be used for loading resources for this skin.
     */
    public Resources getSkinResources() {
        return mSkinResources;
    }

    private void initFromXml(XmlResourceParser xrp) throws IOException, XmlPullParserException {
        if (xrp == null) {
            throw new NullPointerException("xrp may not be null.");
        }

        boolean skinInfoFound = false;
        int event = xrp.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = xrp.getName();
                if (ELEMENT_SKIN_INFO.equals(name)) {
                    // A second skin-info throws; the constructor catches it and values from the
                    // first element remain.
                    if (skinInfoFound) {
                        throw new XmlPullParserException("Duplicate element, " + name, xrp, null);
                    }
                    skinInfoFound = true;
                    int imagesArray = xrp.getAttributeResourceValue(null, ATTR_IMAGES, 0);
                    if (imagesArray != 0) {
                        initDrawables(imagesArray);
                    }
                    int bannerImage = xrp.getAttributeResourceValue(null, ATTR_BANNER, 0);
                    if (bannerImage != 0) {
                        initBanner(bannerImage);
                    }
                    initMarketUri(xrp.getAttributeValue(null, ATTR_MARKET_URI),
                            xrp.getAttributeValue(null, ATTR_MARKET_FILTER));

                    // Moves to the element's end tag so nested children never reach the
                    // unexpected-element check.
                    skipCurrentTag(xrp);
                } else {
                    // Any other start tag, including a differently named root element, aborts
                    // parsing with whatever was already set.
                    throw new XmlPullParserException("Unexpected element, " + name, xrp, null);
                }
            }
            event = xrp.next();
        }
    }

    private void initMarketUri(String marketUri, String preferredPackages) {
        if (TextUtils.isEmpty(marketUri)) {
            return;
        }

        // A filter of "com.a.x, com.a.y" splits into two names, each trimmed in the loop below.
        String[] preferredArray = TextUtils.isEmpty(preferredPackages) ?
                null : TextUtils.split(preferredPackages, ",");

        // Without a filter the URI is always set from marketUri.
        if (preferredArray != null) {
            // If any of the preferred packages is installed, no market uri is set.
            PackageManager pm = mContext.getPackageManager();

            for (String preferred : preferredArray) {
                try {
                    preferred = preferred.trim();
                    // Throws NameNotFoundException when the package is absent, moving on to the
                    // next name; success means that package is installed and the method returns
                    // without setting a URI.
                    pm.getPackageInfo(preferred, 0);

                    // Found.
                    return;
                } catch (NameNotFoundException exc) {
                    // Ignore, continue
                }
            }
        }

        // Reached only when no listed package is installed; the string is parsed without further
        // checks.
        mMarketUri = Uri.parse(marketUri);
    }

    private void initBanner(int bannerImage) {
        // getResourceTypeName throws for an unknown id, which propagates out of initFromXml to the
        // constructor's catch.
        String type = mSkinResources.getResourceTypeName(bannerImage);
        if (TYPE_DRAWABLE.equals(type)) {
            TypedValue tv = new TypedValue();
            // Resolving references follows aliases so tv.string holds the underlying file path.
            mSkinResources.getValue(bannerImage, tv, true);
            if (tv.string != null) {
                String text = String.valueOf(tv.string).toLowerCase(Locale.ENGLISH);
                // Lower-casing makes "banner.PNG" acceptable, while "banner.9.png" is rejected as
                // a nine-patch even though it ends in ".png".
                if ((text.endsWith(".png") || text.endsWith(".jpg")) && !text.endsWith(".9.png")) {
                    mBannerImage = bannerImage;
                }
            }
        }
    }

    private void initDrawables(int ref) {
        String type = mSkinResources.getResourceTypeName(ref);

        if (TYPE_ARRAY.equals(type)) {
            initDrawablesFromArray(ref);
        } else if (TYPE_DRAWABLE.equals(type)) {
            initDrawablesFromDrawable(ref);
        }
    }

    private void initDrawablesFromArray(int ref) {
        // Clearing first makes an array replace any images from an earlier source, even when it
        // contributes none.
        mPreviewImages.clear();

        TypedArray ta = mSkinResources.obtainTypedArray(ref);
        try {
            for (int i = 0, len = ta.length(); i < len; i++) {
                // Entries that are not resource references yield 0 and are skipped; references of
                // other types, such as colors, fail the drawable check below.
                int idx = ta.getResourceId(i, 0);
                if (idx != 0) {
                    String type = mSkinResources.getResourceTypeName(idx);
                    if (TYPE_DRAWABLE.equals(type)) {
                        mPreviewImages.add(idx);
                    }
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even when a type lookup throws.
            ta.recycle();
        }
    }

    private void initDrawablesFromDrawable(int ref) {
        mPreviewImages.clear();
        mPreviewImages.add(ref);
    }

    private static void skipCurrentTag(XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        // Called while positioned on a start tag; stops on the end tag at this same depth, after
        // which the caller's next() moves past it.
        int outerDepth = xpp.getDepth();
        int type;
        do {
            type = xpp.next();
        } while (type != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || xpp
                .getDepth() > outerDepth));
    }
}
