/*
 * Creates AssetManager instances and adds asset paths to them by reflection, using its public
 * no-argument constructor and addAssetPath(String) method. init must run first, because
 * getAssetManager and addAssetPath read the static fields it fills. Every reflection failure is
 * rethrown as an unchecked RuntimeException.
 */
package com.velnenor.runtimeskinning.configactivity.util;

import android.content.res.AssetManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * Both fields stay null until init runs.
     */
    private static Constructor<AssetManager> sAssetManagerConstructor;
    private static Method sAssetManagerAddAssetPath;

    /**
     * Calling init again repeats the lookups and overwrites the fields.
     */
    public static void init() {
        try {
            sAssetManagerConstructor = AssetManager.class.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("AssetManager no params constructor missing");
        }
        try {
            sAssetManagerAddAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("AssetManager addAssetPath method missing");
        }
    }

    public static Object getAssetManager() {
        try {
            return sAssetManagerConstructor.newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException("Failed to invoke AssetManager no params constructor", e);
        }
    }

    public static int addAssetPath(Object assetManager, String path) {
        try {
            // The boxed result is unboxed to int; an exception thrown inside addAssetPath arrives
            // as InvocationTargetException and is rethrown with that cause kept.
            return (Integer) sAssetManagerAddAssetPath.invoke(assetManager, path);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException("Failed to invoke addAssetPath method", e);
        }
    }
}
