/*
 * Stand-in for the skinning core's default-skin provider: names the sample system skin.
 */
package com.velnenor.runtimeskinning.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class DefaultSkinProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velnenor.runtimeskinning.provider.defaultskin";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = null;
        if ("getDefaultSkin".equals(method)) {
            result = new Bundle();
            result.putString("defaultSkin", SkinningCore.AURORA);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
