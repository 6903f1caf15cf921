/*
 * Turns a runtime skin's definition XML into Resources objects for one overlay name.
 * extractResources checks the <runtime-skin> version attribute against the version implied by the
 * skin's metadata, then walks its <asset> children. Each enabled asset whose target equals the
 * overlay name goes to evaluateFilters, which consumes that asset's child elements and checks
 * version-code and look-and-feel version ranges against the installed target package. Each asset
 * that passes is loaded from an entry inside the skin's APK into a new Resources. All helpers
 * advance the one shared parser, so they run in document order.
 */
package com.velnenor.runtimeskinning.configactivity.parser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.velnenor.runtimeskinning.configactivity.util.ReflectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Scans a package to parse out "SkinDefinition" to get data about an overlay. Creates new Resources
 * which are required to inflate new Views.
 */
class ResourceExtractor {
    private static final String TAG = "skinDefinitionXmlParser";

    private static final String TAG_RUNTIME_SKIN = "runtime-skin";
    private static final String TAG_VERSION_FILTER = "version-filter";
    private static final String TAG_ASSET = "asset";
    private static final String TAG_LAF_VERSION_FILTER = "laf-version-filter";

    private static final String ATTR_VERSION = "version";
    private static final String ATTR_FROM = "from";
    private static final String ATTR_TO = "to";
    private static final String ATTR_PATH = "path";
    private static final String ATTR_TARGET = "target";
    private static final String ATTR_ENABLED = "enabled";

    private static final String VERSION_1 = "1";
    private static final String VERSION_2 = "2";

    /**
     * The presence of this metadata key, the same one OverlayResourcesExtractor reads first, makes
     * the expected definition version 2.
     */
    private static final String RUNTIME_SKIN_META_DATA_V2 = "com.velnenor.runtimeskinning.SKIN_DEFINITION_V2";
    /**
     * This metadata key is read from the target package, not the skin, by the look-and-feel
     * version filter.
     */
    private static final String LAF_VERSION_META_DATA = "com.velnenor.runtimeskinning.LAF_VERSION";

    private final Context mContext;

    /**
     * Constructor
     * @param context Context which is required to retrieve packagemanager and correct displaymetrics
     * for Resources
     */
    ResourceExtractor(Context context) {
        mContext = context;
    }

    /**
     * The provide runtime skin is parsed and extracts overlays which match the provided id of a View
     * @param pkg of the runtime skin
     * @param parser which is scanning for overlays in the provided runtime skin
     * @param overlayName id of the View
     * @return Resources which match the id
     */
    @Nullable
    public List<Resources> extractResources(@NonNull PackageInfo pkg, @NonNull XmlResourceParser parser, @Nullable String overlayName) throws IOException,
            XmlPullParserException {
        // Stays null, not empty, when the versions differ or no asset matches; entries may
        // themselves be null when an overlay fails to load.
        List<Resources> resources = null;

        // The parser must reach a <runtime-skin> element first; a definition without one fails
        // instead of yielding no overlays.
        if (!ParserUtil.startAtElement(parser, TAG_RUNTIME_SKIN)) {
            throw new XmlPullParserException("No <runtime-skin> elements defined or referenced in manifest");
        }

        String manifestVersion = parser.getAttributeValue(null, ATTR_VERSION);
        if (manifestVersion == null) {
            throw new XmlPullParserException("Missing version attribute on <runtime-skin>");
        }

        // The expected version comes from the skin's metadata; a mismatch is only logged and the
        // method returns null, so a skin with the V2 key that declares version 1 contributes
        // nothing.
        String version = getVersion(pkg);
        if (!manifestVersion.equals(version)) {
            Log.i(TAG, "Unsupported version code, " + manifestVersion + "; expected " + version);
        } else {
            // Assets are direct children of <runtime-skin>, one level below its depth.
            int depth = parser.getDepth()+1;
            while (ParserUtil.findTag(parser, TAG_ASSET, depth)) {
                boolean enabled = true;
                // Only version 2 definitions require an enabled attribute; in version 1 every
                // asset counts as enabled.
                if (VERSION_2.equals(version)) {
                    Boolean enabledState = ParserUtil.parseBoolean(parser,
                            ATTR_ENABLED);
                    if (enabledState == null) {
                        throw new XmlPullParserException("<asset> does not specify enabled state");
                    }
                    enabled = enabledState;
                }
                String path = parser.getAttributeValue(null, ATTR_PATH);
                String target = parser.getAttributeValue(null, ATTR_TARGET);
                // Both attributes are mandatory on every asset, even ones for other targets, so
                // one malformed asset aborts the whole parse.
                if (TextUtils.isEmpty(path)
                        || TextUtils.isEmpty(target)) {
                    throw new XmlPullParserException("<asset> does not specify path or target");
                }
                // The target is also the package whose versions the filters check. A null
                // overlay name matches no asset.
                if (target.equals(overlayName) && enabled) {
                    // Filters are evaluated only for matching assets; evaluateFilters advances the
                    // parser through this asset's children.
                    if (evaluateFilters(target, parser)) {
                        String overlayAssetPath = getApplicationSkinInternalPath(pkg.applicationInfo.sourceDir, path);
                        if (resources == null) {
                            resources = new ArrayList<>();
                        }
                        resources.add(createResourcesForAssetPath(mContext, overlayAssetPath));
                    }
                }
            }
            // A second <runtime-skin> after the assets makes the definition invalid.
            if (ParserUtil.startAtElement(parser, TAG_RUNTIME_SKIN)) {
                throw new XmlPullParserException("Multiple <runtime-skin> elements defined or referenced in" +
                        "manifest");
            }
        }
        return resources;
    }

    /**
     * Mirrors the choice in OverlayResourcesExtractor.getParser, so the expected version matches
     * whichever definition was opened.
     */
    private String getVersion(@NonNull PackageInfo pkg) {
        Bundle metaData = pkg.applicationInfo.metaData;
        if (metaData != null && metaData.containsKey(RUNTIME_SKIN_META_DATA_V2)) {
            return VERSION_2;
        } else {
            return VERSION_1;
        }
    }

    @Nullable
    private Resources createResourcesForAssetPath(Context context, String assetPath) {
        Resources overlayResources = null;
        if (assetPath != null) {
            try {
                AssetManager am = (AssetManager) ReflectionUtil.getAssetManager();
                int cookie = ReflectionUtil.addAssetPath(am, assetPath);
                // The code treats a cookie of 0 as failure: the AssetManager is closed and null is
                // returned.
                if (cookie != 0) {
                    Resources systemResources = context.getResources();
                    // The new Resources uses the context's display metrics and configuration so
                    // overlay values resolve for the current screen.
                    overlayResources = new Resources(am, systemResources.getDisplayMetrics(), systemResources.getConfiguration());
                } else {
                    am.close();
                }
            } catch (Exception e) {
                Log.e("configactivity", "Failed to get the resources of overlay "
                        + assetPath + " with scan path " + assetPath);
            }
        }
        return overlayResources;
    }

    /**
     * Example: sourceDir base.apk and path overlay.apk give base.apk?entry=assets/overlay.apk,
     * naming an entry under assets/ of the skin's APK.
     */
    private String getApplicationSkinInternalPath(String applicationPath, String entryPath) {
        return new StringBuilder(applicationPath)
                .append("?entry=assets/")
                .append(entryPath)
                .toString();
    }

    /**
     * Compares the installed target package's versionCode with the filter's from/to bounds; a
     * target that is not installed fails the filter rather than throwing.
     */
    private boolean evaluateVersionCodeFilter(@NonNull String packageName,
                                              @NonNull XmlPullParser parser)
            throws IOException, XmlPullParserException {
        try {
            Integer from = ParserUtil.parseInteger(parser, ATTR_FROM);
            Integer to = ParserUtil.parseInteger(parser, ATTR_TO);
            if (to == null && from == null) {
                throw new XmlPullParserException("<version-filter> requires to or from");
            }

            try {
                PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_META_DATA);
                return isInRange(from, to, pkg.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // noop;
            }
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("Invalid from or to in <version-filter>");
        }

        return false;
    }

    /**
     * Reads the integer look-and-feel version from the target package's metadata; a missing
     * package, a missing key or a non-numeric value fails the filter.
     */
    private boolean evaluateLafVersionFilter(@NonNull String packageName,
                             @NonNull XmlPullParser parser)
            throws IOException, XmlPullParserException {
        try {
            Integer from = ParserUtil.parseInteger(parser, ATTR_FROM);
            Integer to = ParserUtil.parseInteger(parser, ATTR_TO);
            if (to == null && from == null) {
                throw new XmlPullParserException("<laf-version-filter> requires to or from");
            }

            try {
                PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_META_DATA);
                Object lafVersionObj = null;
                if (pkg.applicationInfo.metaData != null && pkg.applicationInfo.metaData.containsKey(LAF_VERSION_META_DATA)) {
                    lafVersionObj = pkg.applicationInfo.metaData.get(LAF_VERSION_META_DATA);
                }
                if (lafVersionObj != null) {
                    // String.valueOf accepts the metadata whether it is stored as an int or a
                    // string, so 3 and "3" both give 3.
                    int lafVersion = Integer.parseInt(String.valueOf(lafVersionObj));
                    return isInRange(from, to, lafVersion);
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                return false;
            }
        } catch (NumberFormatException e) {
            // Only a NumberFormatException from the from/to attributes reaches here; one from the
            // metadata value is caught above and returns false.
            throw new XmlPullParserException("Invalid from or to in <laf-version-filter>");
        }
    }

    /**
     * Bounds are inclusive and a null bound is open: from 3 with to null accepts 3 and 10 but
     * rejects 2.
     */
    private boolean isInRange(Integer from, Integer to, int value) {
        return !(from != null && value < from)
                && !(to != null && value > to);
    }

    /**
     * Walks the direct children of the current <asset> and returns true only if at least one
     * <laf-version-filter> passed and no <version-filter> failed; an asset with no filters, or
     * with only version-code filters, yields false.
     */
    private boolean evaluateFilters(@NonNull String packageName,
            @NonNull XmlPullParser parser)
            throws IOException, XmlPullParserException {
        boolean versionCodefilter = true;
        boolean lafVersionFilter = false;
        // Filter elements are direct children of the asset, one level below its depth.
        int depth = parser.getDepth()+1;
        for(;;) {
            int type = parser.next();
            // An end tag shallower than the child depth closes the asset, ending the walk.
            if (type == XmlPullParser.END_DOCUMENT
                    || (type == XmlPullParser.END_TAG && parser.getDepth() < depth)) {
                break;
            }
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                continue;
            }
            String tagName = parser.getName();
            // Deeper elements are skipped whole, so nested tags are never taken for filters.
            if (parser.getDepth() != depth) {
                ParserUtil.skipCurrentTag(parser);
                continue;
            }
            if (tagName.equals(TAG_VERSION_FILTER)) {
                versionCodefilter = evaluateVersionCodeFilter(packageName, parser);
                // The first failing filter stops the walk, leaving the parser inside the asset.
                if (!versionCodefilter) {
                    break;
                }
            } else if (tagName.equals(TAG_LAF_VERSION_FILTER)) {
                lafVersionFilter = evaluateLafVersionFilter(packageName, parser);
                if (!lafVersionFilter) {
                    break;
                }
            }
        }

        return lafVersionFilter && versionCodefilter;
    }
}
