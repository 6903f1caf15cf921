/*
 * Parses a skin package's runtime-skin definition into a map from asset path to per-asset info,
 * and later decides whether each asset applies to an installed package. The public parse entry
 * first looks for a V2, then a V1 meta-data key naming an XML resource. Without one, it reads the
 * <runtime-skin> element from the package's own AndroidManifest.xml. A shared walk creates one
 * RuntimeSkinInfoImpl per <asset>, and parseVersionFilters fills that object's filter list from
 * its child elements. isValid then combines a target-package match with each filter's verdict,
 * while parse errors travel back through a one-slot outError array and the entry point returns
 * null.
 */
package com.velnenor.runtimeskinning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class containing information regarding a single asset section, specifying an
 * asset path and the package to which it applies.
 */
/* package */class RuntimeSkinInfoImpl implements RuntimeSkinInfo {

    private static final String TAG_RUNTIME_SKIN = "runtime-skin";
    private static final String TAG_ASSET = "asset";
    private static final String TAG_MANIFEST = "manifest";
    private static final String TAG_VERSION_FILTER = "version-filter";
    private static final String TAG_LAF_VERSION_FILTER = "laf-version-filter";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_PATH = "path";
    private static final String ATTR_TARGET = "target";
    private static final String ATTR_FROM = "from";
    private static final String ATTR_TO = "to";
    private static final String ATTR_GROUP = "group";
    private static final String ATTR_ENABLED = "enabled";
    /**
     * Expected values of the version attribute on <runtime-skin>; the expected one depends on
     * which source was used, and the manifest source always expects VERSION_1.
     */
    private static final String VERSION_1 = "1";
    private static final String VERSION_2 = "2";

    /**
     * Common base of filter classes
     */
    private abstract static class Filter {

        /**
         * Verdicts read by isValid: IGNORE leaves the result alone, VALID is remembered, INVALID
         * clears the result, and any other code, here BLOCK, rejects the package at once.
         */
        final static int FILTER_INVALID = 1;
        final static int FILTER_VALID = 0;
        final static int FILTER_IGNORE = -1;
        final static int FILTER_BLOCK = 2;

        /**
         * Inclusive bounds; a null bound leaves that side of the range open.
         */
        final Integer mRangeStart;
        final Integer mRangeEnd;

        Filter(Integer rangeStart, Integer rangeEnd) {
            mRangeStart = rangeStart;
            mRangeEnd = rangeEnd;
        }

        /**
         * Validate a package info, given this filter.
         * @param pkg Package to validate.
         * @return FILTER_VALID
         *         FILTER_INVALID
         *         FILTER_IGNORE
         *         FILTER_BLOCK
         */
        abstract int getValidity(PackageInfo pkg);

        @Override
        public String toString() {
            return "{" + getClass().getSimpleName() + ";start=" + mRangeStart + ";end="
                    + mRangeEnd + "}";
        }
    }

    /**
     * Validator based on filters read from skin meta-data or manifest
     * declaration.
     */
    private static class VersionCodeFilter extends Filter {
        VersionCodeFilter(Integer rangeStart, Integer rangeEnd) {
            super(rangeStart, rangeEnd);
        }

        @Override
        int getValidity(PackageInfo pkg) {
            // Both bounds are inclusive: with range 10..20, versionCode 20 is VALID and 25 is
            // INVALID, while a null start accepts any code up to the end.
            int vc = pkg.versionCode;
            if ((mRangeStart != null && vc < mRangeStart)
                    || (mRangeEnd != null && vc > mRangeEnd)) {
                return FILTER_INVALID;
            }
            return FILTER_VALID;
        }
    }

    /**
     * Validator for using com.velnenor.runtimeskinning.LAF_VERSION metadata
     * field.
     */
    private static class LafVersionCodeFilter extends Filter {
        /**
         * Start MAX_VALUE and end MIN_VALUE make the range empty, since no int is both at least
         * MAX_VALUE and at most MIN_VALUE. Any package declaring a parseable LAF version therefore
         * gets BLOCK, and packages without one get IGNORE.
         */
        static final LafVersionCodeFilter BLOCKER = new LafVersionCodeFilter(Integer.MAX_VALUE,
                Integer.MIN_VALUE);

        LafVersionCodeFilter(Integer rangeStart, Integer rangeEnd) {
            super(rangeStart, rangeEnd);
        }

        @Override
        int getValidity(PackageInfo pkg) {
            final String LAF_VERSION = "com.velnenor.runtimeskinning.LAF_VERSION";
            if (pkg.applicationInfo != null && pkg.applicationInfo.metaData != null
                    && pkg.applicationInfo.metaData.containsKey(LAF_VERSION)) {
                Object obj = pkg.applicationInfo.metaData.get(LAF_VERSION);
                if (obj != null) {
                    try {
                        // String.valueOf lets both an integer and a string meta-data value be
                        // parsed. With range 2..5, a value of 3 gives VALID and 7 gives BLOCK.
                        int vc = Integer.parseInt(String.valueOf(obj));
                        if ((mRangeStart == null || vc >= mRangeStart)
                                && (mRangeEnd == null || vc <= mRangeEnd)) {
                            return FILTER_VALID;
                        }
                        // Out of range yields BLOCK rather than INVALID, so isValid rejects the
                        // package even when another filter reported VALID.
                        return FILTER_BLOCK;
                    } catch (NumberFormatException nfe) {
                        Log.w("com.velnenor.runtimeskinning", "Unknown " + LAF_VERSION + " in "
                                + pkg.packageName + "; got " + obj);
                        return FILTER_BLOCK;
                    }
                }
            }
            // No LAF version meta-data, or a null value, means this filter has no say in the
            // result.
            return FILTER_IGNORE;
        }
    }

    public final String targetPackageName;
    public String scanPath;
    public final String assetPath;
    public final int group;
    public final boolean enabled;
    /**
     * Filled by the parse helpers after construction. An empty list makes isValid check only the
     * target package name.
     */
    private final ArrayList<Filter> mFilters = new ArrayList<Filter>(2);

    /**
     * Create a runtime skin info definition for a sub component of the package.
     *
     * @param targetPackageName Target packagename to apply the asset section to.
     * @param assetPath Relative asset path specifying the asset section.
     * @param group Group the asset section belongs to.
     * @param enabled Whether the asset section is enabled.
     * @throws IllegalArgumentException When the target packagename parameter is
     *             {@code null}.
     */
    RuntimeSkinInfoImpl(String targetPackageName, String assetPath, int group, boolean enabled) {
        // Rejecting a null target lets isValid call equals on it without a null check.
        if (targetPackageName != null) {
            this.targetPackageName = targetPackageName;
            this.assetPath = assetPath;
            this.group = group;
            this.enabled = enabled;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Instantiate a runtime skin info class without specifying group and enabled
     *
     * @param targetPackageName Target packagename to apply the asset section to.
     * @param assetPath Relative asset path specifying the asset section.
     */
    RuntimeSkinInfoImpl(String targetPackageName, String assetPath) {
        // Group -1 and enabled true serve version 1 definitions, whose <asset> elements carry no
        // group or enabled attributes.
        this(targetPackageName, assetPath, -1, true);
    }

    /**
     * Check if this runtime skin info instance is valid for a specific package info
     */
    @Override
    public boolean isValid(PackageInfo pkg) {
        // The target name must match before any filter runs. Because of the OR below, several
        // version filters act as alternatives. With filters 1..5 and 10..20 and versionCode 12,
        // the first gives INVALID and the second VALID, so the result is true. With versionCode 7,
        // both are INVALID and the result is false.
        boolean result = targetPackageName.equals(pkg.packageName);
        if (result && !mFilters.isEmpty()) {
            boolean foundValid = false;
            for (Filter filter : mFilters) {
                switch (filter.getValidity(pkg)) {
                    case Filter.FILTER_IGNORE:
                        break;
                    case Filter.FILTER_VALID:
                        foundValid = true;
                        break;
                    case Filter.FILTER_INVALID:
                        result = false;
                        break;
                    default:
                        // Reached for FILTER_BLOCK; the early return bypasses the foundValid
                        // rescue applied after the loop.
                        return false;
                }
            }
            // Any valid filter makes the package valid
            result |= foundValid;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{target=");
        b.append(targetPackageName);
        b.append(", path=");
        b.append(assetPath);
        b.append(", scanPath=");
        b.append(scanPath);
        if (mFilters != null) {
            b.append(", mFilters=");
            b.append(mFilters);
        }
        b.append('}');
        return b.toString();
    }

    /**
     * Parses the runtime skin information for a given skin package and places
     * it in a map keyed by resource paths.
     *
     * @param context Context.
     * @param skinPackage Skin package to parse skin info from.
     * @return a map of asset paths to skin info, or {@code null} on failure.
     */
    static Map<String, RuntimeSkinInfo> parseRuntimeSkinInfo(Context context,
            PackageInfo skinPackage) {
        // Missing inputs throw, unlike the parse and lookup failures below, which log and return
        // null.
        if (context == null || skinPackage == null || skinPackage.applicationInfo == null) {
            throw new NullPointerException();
        }

        try {
            final Map<String, RuntimeSkinInfo> result = new HashMap<String, RuntimeSkinInfo>();
            // One-element array so nested parse methods can hand an error message back alongside
            // their boolean result.
            final String[] outError = new String[1];

            // Attempt to lookup V1/V2 meta-data field
            final PackageManager pm = context.getPackageManager();
            final Resources res = pm.getResourcesForApplication(skinPackage.applicationInfo);
            if (skinPackage.applicationInfo.metaData != null) {
                int resId = 0;
                String version = VERSION_1;
                // The V2 key is checked first, so it wins when both keys are present. getInt falls
                // back to 0 for a value that is not an int, which leaves resId 0 and falls through
                // to the manifest lookup.
                if (skinPackage.applicationInfo.metaData
                        .containsKey("com.velnenor.runtimeskinning.SKIN_DEFINITION_V2")) {
                    resId = skinPackage.applicationInfo.metaData.getInt(
                            "com.velnenor.runtimeskinning.SKIN_DEFINITION_V2", 0);
                    version = VERSION_2;
                } else if (skinPackage.applicationInfo.metaData
                        .containsKey("com.velnenor.runtimeskinning.SKIN_DEFINITION")) {
                    resId = skinPackage.applicationInfo.metaData.getInt(
                            "com.velnenor.runtimeskinning.SKIN_DEFINITION", 0);
                }

                // A nonzero id commits to the meta-data source: success or failure returns here
                // without trying the manifest.
                if (resId != 0) {
                    if (parseRuntimeSkinInfo(result, resId, res, outError, version)) {
                        return result;
                    }
                    Log.w("com.velnenor.runtimeskinning", "Could not parse skin information from meta-data" +
                            " (error:" + outError[0] + ")");
                    return null;
                }
            }

            // Attempt to lookup skin meta-data from AndroidManifest
            final AssetManager am = new AssetManager();
            try {
                am.setConfiguration(0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        Build.VERSION.SDK_INT);
                // The skin APK is loaded from publicSourceDir into a separate AssetManager so its
                // own compiled manifest can be opened; a cookie of 0 means the path could not be
                // added.
                final int cookie = am.addAssetPath(skinPackage.applicationInfo.publicSourceDir);
                if (cookie != 0) {
                    final XmlResourceParser manifest = am.openXmlResourceParser(cookie,
                            "AndroidManifest.xml");
                    try {
                        // The element walk reads its version attribute and base depth from the
                        // parser's current position, so the parser must sit on <runtime-skin>
                        // before the call.
                        XmlUtil.beginDocument(manifest, TAG_MANIFEST);
                        XmlUtil.beginElement(manifest, TAG_RUNTIME_SKIN);
                        if (parseRuntimeSkinInfo(result, manifest, outError, VERSION_1)) {
                            return result;
                        }
                        Log.w("com.velnenor.runtimeskinning",
                                "Could not parse skin information from manifest (error:" +
                                        outError[0] + ")");
                        return null;
                    } finally {
                        // The finally blocks close the parser and the AssetManager on every return
                        // path, including the early returns above.
                        manifest.close();
                    }
                } else {
                    Log.w("com.velnenor.runtimeskinning", "Could not obtain skin assets");
                }
            } finally {
                am.close();
            }
        } catch (Resources.NotFoundException e) {
            Log.w("com.velnenor.runtimeskinning", "Error parsing skin information", e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("com.velnenor.runtimeskinning", "Error parsing skin information", e);
        } catch (IOException e) {
            Log.w("com.velnenor.runtimeskinning", "Error parsing skin information", e);
        } catch (XmlPullParserException e) {
            Log.w("com.velnenor.runtimeskinning", "Error parsing skin information", e);
        }
        // Also reached when the cookie was 0 or the meta-data held no usable resource id.
        return null;
    }

    @SuppressWarnings("null")
    private static boolean parseRuntimeSkinInfo(Map<String, RuntimeSkinInfo> skinInfo,
            final int resId,
            final Resources res,
            final String[] outError,
            final String version) throws IOException, XmlPullParserException {

        // A zero id counts as success with nothing added to the map.
        if (resId != 0) {
            try {
                final XmlResourceParser parser = res.getXml(resId);
                try {
                    XmlUtil.beginDocument(parser, TAG_RUNTIME_SKIN);
                    return parseRuntimeSkinInfo(skinInfo, parser, outError, version);
                } finally {
                    parser.close();
                }
            } catch (Resources.NotFoundException e) {
                // A resource id that does not resolve becomes an error naming the meta-data key
                // for the version; for example, version "2" names SKIN_DEFINITION_V2.
                outError[0] = "Unable to parse " + (VERSION_1.equals(version)
                        ? "com.velnenor.runtimeskinning.SKIN_DEFINITION"
                        : "com.velnenor.runtimeskinning.SKIN_DEFINITION_V2");
                return false;
            }
        }

        return true;
    }

    private static boolean parseRuntimeSkinInfo(Map<String, RuntimeSkinInfo> skinInfo,
            final XmlPullParser parser,
            final String[] outError,
            final String version) throws IOException, XmlPullParserException {

        if (skinInfo == null || parser == null || outError == null || outError.length == 0) {
            throw new IllegalArgumentException();
        }

        // On a mismatch, the method logs and returns true with the map untouched, so the caller
        // returns an empty map as success. For example, a manifest declaring version="2" yields an
        // empty result, because the manifest path expects "1".
        final String documentVersion = parser.getAttributeValue(null, ATTR_VERSION);
        if (documentVersion == null) {
            outError[0] = "Missing version attribute on <" + TAG_RUNTIME_SKIN + ">";
            return false;
        } else if (!documentVersion.equals(version)) {
            Log.i("com.velnenor.runtimeskinning", "Unsupported version code, " + documentVersion
                    + "; expected " + version);
            return true;
        }

        final HashSet<String> assets = new HashSet<String>();
        // <asset> elements must be direct children. If <runtime-skin> is at depth 2, assets are
        // only recognised at depth 3.
        final int assetsDepth = parser.getDepth() + 1;

        while (true) {
            int type = parser.next();

            // The loop ends at END_DOCUMENT or at the end tag of <runtime-skin>, whose depth is
            // below assetsDepth. An empty map at that point is an error, so at least one <asset>
            // is required.
            if (type == XmlResourceParser.END_DOCUMENT
                    || (type == XmlResourceParser.END_TAG && parser.getDepth() < assetsDepth)) {
                if (skinInfo.isEmpty()) {
                    outError[0] = "<" + TAG_RUNTIME_SKIN
                            + "> must contain one or more valid <asset> elements";
                    return false;
                }
                return true;
            }

            // Deeper end tags and text are skipped, leaving start tags for the checks below.
            if (type == XmlResourceParser.END_TAG || type == XmlResourceParser.TEXT) {
                continue;
            }

            // Other elements, and <asset> elements nested at the wrong depth, are skipped together
            // with their subtrees.
            if (parser.getName().equals(TAG_ASSET) && parser.getDepth() == assetsDepth) {
                final String path = parser.getAttributeValue(null, ATTR_PATH);
                final String target = parser.getAttributeValue(null, ATTR_TARGET);

                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(target)) {
                    outError[0] = "<" + TAG_ASSET + "> does not specify path or target";
                    return false;
                } else if (!assets.add(path)) {
                    outError[0] = "Two or more <" + TAG_ASSET + "> elements reference the same path, "
                            + path;
                    return false;
                }

                final RuntimeSkinInfoImpl arsi;
                // V2 requires both attributes. Only a missing enabled attribute fails here,
                // because any present text other than a case-insensitive "true" parses as false. A
                // non-numeric group throws NumberFormatException.
                if (VERSION_2.equals(version)) {
                    try {
                        final Integer group = parseInteger(parser, ATTR_GROUP);
                        final Boolean enabled = parseBoolean(parser, ATTR_ENABLED);

                        if (group == null || enabled == null) {
                            outError[0] = "<" + TAG_ASSET
                                    + "> requires both group and enabled attributes";
                            return false;
                        }

                        arsi = new RuntimeSkinInfoImpl(target, path, group, enabled);
                    } catch (NumberFormatException nfe) {
                        outError[0] = "Invalid group attribute in <" + TAG_ASSET + ">";
                        return false;
                    }
                } else {
                    arsi = new RuntimeSkinInfoImpl(target, path);
                }

                if (skinInfo.put(path, arsi) != null) {
                    outError[0] = "duplicated <" + TAG_ASSET + ">, path=" + path;
                    return false;
                }

                // parseVersionFilters reads through this asset's end tag, so the outer loop
                // resumes at the next sibling.
                if (!parseVersionFilters(arsi, parser, outError)) {
                    return false;
                }
            } else {
                XmlUtil.skipCurrentTag(parser);
            }
        }
    }

    /**
     * Returns null only when the attribute is absent; this is how callers tell a missing attribute
     * apart from false.
     */
    private static Boolean parseBoolean(XmlPullParser parser, String attrName) {
        final String valueStr = parser.getAttributeValue(null, attrName);
        if (valueStr != null) {
            return Boolean.parseBoolean(valueStr);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the attribute is absent. Non-numeric text such as "1.5" propagates
     * NumberFormatException to the caller, which turns it into an error message.
     */
    private static Integer parseInteger(XmlPullParser parser, String attrName)
            throws NumberFormatException {
        final String valueStr = parser.getAttributeValue(null, attrName);
        if (valueStr != null) {
            return Integer.parseInt(valueStr);
        } else {
            return null;
        }
    }

    /**
     * At least one bound is required. A single bound leaves the other side open, so from="5" alone
     * accepts versionCode 5 and above. The parser stays on the filter's start tag, and its
     * children are later skipped by depth in parseVersionFilters.
     */
    private static boolean parseVersionFilter(
            RuntimeSkinInfoImpl owner,
            XmlPullParser parser,
            String[] outError)
            throws IOException, XmlPullParserException {
        try {
            Integer from = parseInteger(parser, ATTR_FROM);
            Integer to = parseInteger(parser, ATTR_TO);
            if (to == null && from == null) {
                outError[0] = "<" + TAG_VERSION_FILTER + "> requires to or from";
                return false;
            }
            owner.mFilters.add(new VersionCodeFilter(from, to));
            return true;
        } catch (NumberFormatException e) {
            outError[0] = "Invalid from or to in <" + TAG_VERSION_FILTER + ">";
            return false;
        }
    }

    /**
     * Same bound rules as parseVersionFilter. The resulting filter compares the LAF_VERSION
     * meta-data instead of versionCode and reports BLOCK instead of INVALID.
     */
    private static boolean parseLafVersionFilter(
            RuntimeSkinInfoImpl owner,
            XmlPullParser parser,
            String[] outError)
            throws IOException, XmlPullParserException {
        try {
            Integer from = parseInteger(parser, ATTR_FROM);
            Integer to = parseInteger(parser, ATTR_TO);
            if (to == null && from == null) {
                outError[0] = "<" + TAG_LAF_VERSION_FILTER + "> requires to or from";
                return false;
            }
            owner.mFilters.add(new LafVersionCodeFilter(from, to));
            return true;
        } catch (NumberFormatException e) {
            outError[0] = "Invalid from or to in <" + TAG_LAF_VERSION_FILTER + ">";
            return false;
        }
    }

    private static boolean parseVersionFilters(
            RuntimeSkinInfoImpl owner,
            XmlPullParser parser,
            String[] outError)
            throws IOException, XmlPullParserException {
        int type;
        boolean lafFilter = false;
        // Filters must be direct children of the <asset> element the parser is on when this is
        // called.
        int filtersDepth = parser.getDepth() + 1;
        while (true) {
            type = parser.next();
            // Reached at this asset's end tag. The same static BLOCKER instance is shared across
            // assets, and its fields are final.
            if (type == XmlResourceParser.END_DOCUMENT
                    || (type == XmlResourceParser.END_TAG && parser.getDepth() < filtersDepth)) {
                if (!lafFilter) {
                    /* Without a declared laf filter, add an entry that blocks targets
                     * declaring a LAF version and is ignored for all others.
                     */
                    owner.mFilters.add(LafVersionCodeFilter.BLOCKER);
                }
                return true;
            }
            else if (type == XmlResourceParser.END_TAG || type == XmlResourceParser.TEXT) {
                continue;
            }

            String name = parser.getName();
            // Unrecognised names at filter depth match no branch and the loop moves on. Their
            // children are deeper and get skipped, and their end tags are ignored.
            if (parser.getDepth() != filtersDepth) {
                XmlUtil.skipCurrentTag(parser);
            } else if (name.equals(TAG_VERSION_FILTER)) {
                if (!parseVersionFilter(owner, parser, outError)) {
                    return false;
                }
            } else if (name.equals(TAG_LAF_VERSION_FILTER)) {
                // Only a successfully parsed laf-version-filter suppresses the blocker, so a
                // declared LAF range replaces the default rejection of LAF-versioned targets.
                if (parseLafVersionFilter(owner, parser, outError)) {
                    lafFilter = true;
                } else {
                    return false;
                }
            }
        }
    }
}
