package com.velnenor.runtimeskinning.configactivity.util;

import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.common.Constants;

/**
 * A utility class for handling {@link Uri}s.
 */
public class UriUtil {

    /**
     * Checks if the given {@code Uri} is a <i>Uniform Resource Identifier</i> for a package.
     * <p/>
     * @param uri {@code Uri} to check.
     * @return {@code true} if the {@code Uri} is package {@code Uri}, else {@code false}.
     */
    public static boolean isPackageUri(Uri uri) {
        // The scheme comparison is case-sensitive, and a null Uri is not a package Uri.
        return uri != null && Constants.PACKAGE_SCHEME.equals(uri.getScheme());
    }

    /**
     * Creates a <i>Uniform Resource Identifier</i> for a package.
     *
     * @param packageName The name of a package.
     * @return The {@code Uri} representing a package with the supplied package name
     * or {@code null} if the package name isn't provided.
     */
    public static Uri getPackageUri(String packageName) {
        // Null or empty names give null. The name is appended without validation, so "com.example"
        // becomes "package:com.example".
        return TextUtils.isEmpty(packageName) ? null : Uri.parse("package:" + packageName);
    }

    /**
     * Parses the package name {@link String} that is defined in a package scheme {@link Uri}.
     * <p/>
     * Example values:
     * 'package:com.velnenor.runtimeskinning' returns 'com.velnenor.runtimeskinning',
     * 'package:com.android.lockscreenscheme1' returns 'com.android.lockscreenscheme1',
     * '<b>package:some/name/com.velnenor.runtimeskinning</b>' returns '<b>com.velnenor.runtimeskinning</b>'
     *
     * @param uri A valid {@link Uri}. See {@link UriUtil#isPackageUri(android.net.Uri)}.
     * @return The {@code String} parsed from the {@code Uri} or {@code null} if the value can't be
     * determined.
     */
    public static String getPackageName(Uri uri) {
        String packageName = null;
        if (isPackageUri(uri)) {
            // Only the text after the last slash is kept: "package:some/name/com.x" gives "com.x",
            // and a trailing slash gives an empty string.
            packageName = uri.getSchemeSpecificPart();
            int slashIndex;
            if (packageName != null && (slashIndex = packageName.lastIndexOf('/')) > -1) {
                packageName = packageName.substring(slashIndex + 1);
            }
        }
        return packageName;
    }

    /**
     * Tries to parse a package name for downloading from Google Play from a {@code String}
     * with a URI.
     * <p/>
     * Typical or expected URIs from Google Play are:<br/>
     * <pre>market://details?id=com.android.vending</pre>
     *
     * @param pUri A String with a URI that might point to something on Google Play.
     * @return The {@code String} with a package name for downloading from Google Play or {@code null}.
     */
    public static String getDownloadablePackageName(String pUri) {
        String packageName = null;
        if (!TextUtils.isEmpty(pUri)) {
            Uri uri = Uri.parse(pUri);
            // A match needs either the Play host (any scheme) or the market scheme (any host). A
            // missing id parameter leaves the result null.
            if (TextUtils.equals(uri.getHost(), "play.google.com") ||
                    TextUtils.equals(uri.getScheme(), "market")) {
                packageName = uri.getQueryParameter("id");
            }
        }
        return packageName;
    }

    /**
     * Checks if a supplied {@code String} is a valid URI.
     *
     * @param pUri A String with a URI that might exist somewhere.
     * @return True if the String could be a valid URI.
     */
    public static boolean isValidUri(String pUri) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(pUri)) {
            Uri uri = Uri.parse(pUri);
            if (!TextUtils.isEmpty(uri.getHost()) && !TextUtils.isEmpty(uri.getScheme())) {
                isValid = true;
            }
        }
        return isValid;
    }
}
