package com.velnenor.runtimeskinning.configactivity.parser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility which retrieves and extracts Resources from a runtime skin.
 */
public class OverlayResourcesExtractor {

    private static final String TAG = "SkinPackageParser";
    private final Context mContext;
    private static final String RUNTIME_SKIN_META_DATA =
            "com.velnenor.runtimeskinning.SKIN_DEFINITION";
    public static final String RUNTIME_SKIN_META_DATA_V2 =
            "com.velnenor.runtimeskinning.SKIN_DEFINITION_V2";
    static final String ANDROID_MANIFEST_FILENAME = "AndroidManifest.xml";
    private static final String ATTR_PACKAGE = "package";

    /**
     * Constructor
     * @param context Context which is required to retrieve packagemanager and correct displaymetrics
     * for Resources
     */
    public OverlayResourcesExtractor(@NonNull Context context) {
        mContext = context;
    }

    /**
     * The provide runtime skin is parsed and extracts overlays which match the provided id of a View
     * @param pkg of the runtime skin
     * @param overlayName id of the View
     * @return OverlayResources which match the id and use the overlay's package name in their
     * getIdentifier() method
     * @throws PackageManager.NameNotFoundException if the skin does not exist anymore
     */
    @Nullable
    public List<OverlayResources> extractResources(@NonNull PackageInfo pkg, @NonNull String overlayName) throws PackageManager.NameNotFoundException {
        // Always returns a list; a missing definition or a parse failure gives an empty list.
        List<OverlayResources> overlayResources = new ArrayList<>();
        ResourceExtractor xmlParser = new ResourceExtractor(mContext);

        try {
            List<Resources> resources = null;
            // NameNotFoundException from getParser is not caught here and reaches the caller.
            XmlResourceParser parser = getParser(pkg);
            try {
                if (parser != null) {
                    resources = xmlParser.extractResources(pkg,parser,overlayName);
                }
                if (resources != null){
                    for (Resources res : resources) {
                        // Each Resources gets the package name from its own manifest, so
                        // getIdentifier resolves in the overlay's package rather than the skin's.
                        // An overlay that could not be loaded keeps a null package name.
                        overlayResources.add(new OverlayResourcesImpl(res,
                                res != null ? getPackageName(res) : null));
                    }
                }
            } finally {
                // The parser is closed even when extraction throws.
                if (parser != null) {
                    parser.close();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A failure while reading a package name keeps the overlays added before it in the
            // returned list.
            Log.e(TAG, "Failed to parse " + overlayName + " from " + pkg, e);
        }
        return overlayResources;
    }

    @Nullable
    private XmlResourceParser getParser(@NonNull PackageInfo pkg) throws PackageManager.NameNotFoundException {
        XmlResourceParser parser = null;
        int metaDataResourceId = 0;
        Bundle metaData = pkg.applicationInfo.metaData;
        if (metaData != null) {
            // The V2 key wins when both keys are present; a value of 0 falls back to the manifest.
            if (metaData.containsKey(RUNTIME_SKIN_META_DATA_V2)) {
                metaDataResourceId = metaData.getInt(RUNTIME_SKIN_META_DATA_V2, 0);
            } else if (metaData.containsKey(RUNTIME_SKIN_META_DATA)) {
                metaDataResourceId = metaData.getInt(RUNTIME_SKIN_META_DATA, 0);
            }
        }
        try {
            Resources res = mContext.getPackageManager().getResourcesForApplication(pkg.applicationInfo);
            if (metaDataResourceId != 0) {
                parser = res.getXml(metaDataResourceId);
            } else {
                // With no definition resource, the <runtime-skin> element is looked for in
                // AndroidManifest.xml itself.
                parser = createManifestParser(res);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to retrieve a xml resource parser", e);
        }
        return parser;
    }

    private String getPackageName(Resources resources) throws IOException, XmlPullParserException {
        String packageName = null;
        try (XmlResourceParser parser = createManifestParser(resources)) {
            if (parser != null) {
                ParserUtil.startAtElement(parser, "manifest");
                // The package attribute of the root manifest element.
                packageName = parser.getAttributeValue(null, ATTR_PACKAGE);
            }
        }
        return packageName;
    }

    private XmlResourceParser createManifestParser(Resources resources) throws IOException {
        return resources.getAssets().openXmlResourceParser(ANDROID_MANIFEST_FILENAME);
    }
}
