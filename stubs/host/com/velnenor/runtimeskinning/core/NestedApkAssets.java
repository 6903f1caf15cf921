/*
 * Stand-in for the platform's loading of nested APK paths, "<apk>?entry=assets/<file>", which a
 * device opens directly: the entry is copied out of the outer APK and loaded from there.
 */
package com.velnenor.runtimeskinning.core;

import android.content.res.ApkAssets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscApkAssets9;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

@Implements(value = ApkAssets.class, isInAndroidSdk = false)
public class NestedApkAssets extends ShadowArscApkAssets9 {

    private static final String ENTRY = "?entry=";

    @Implementation
    protected static ApkAssets loadFromPath(String path, int flags) throws IOException {
        int entry = path.indexOf(ENTRY);
        if (entry >= 0) {
            File inner = File.createTempFile("nested", ".apk");
            inner.deleteOnExit();
            try (ZipFile outer = new ZipFile(path.substring(0, entry));
                 InputStream in = outer.getInputStream(
                         outer.getEntry(path.substring(entry + ENTRY.length())))) {
                Files.copy(in, inner.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            path = inner.getPath();
        }
        return ShadowArscApkAssets9.loadFromPath(path, flags);
    }
}
