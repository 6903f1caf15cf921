/*
 * Stand-in for the platform's wallpaper service, whose Robolectric 4.18.1 shadow cannot load on
 * SDK 35 (it refers to a class of SDK 36): holds the live wallpaper that a run sets. A Robolectric
 * shadow registered in src/test/resources/robolectric.properties.
 */
package com.velnenor.runtimeskinning.core;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

@Implements(WallpaperManager.class)
public class DeviceWallpaperManager {

    private static WallpaperInfo sLiveWallpaper;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return sLiveWallpaper;
    }

    @Implementation
    protected boolean setWallpaperComponent(ComponentName name)
            throws IOException, XmlPullParserException {
        Context context = RuntimeEnvironment.getApplication();
        sLiveWallpaper = new WallpaperInfo(context, context.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(name),
                PackageManager.GET_META_DATA));
        return true;
    }

    @Resetter
    public static void reset() {
        sLiveWallpaper = null;
    }
}
