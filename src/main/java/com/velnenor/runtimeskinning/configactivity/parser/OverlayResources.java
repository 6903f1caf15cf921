package com.velnenor.runtimeskinning.configactivity.parser;

import android.content.res.Resources;

/**
 * Wrapper to Resources which facilitates its usage when inflating Views. The package name of
 * the overlay is kept by the wrapper and used when resolving identifiers.
 */
public interface OverlayResources {
    /**
     * Returns the Resources for this overlay.
     */
    Resources getResources();

    /**
     * @see {@link android.content.res.Resources#getIdentifier(String, String, String)}
     */
    int getIdentifier(String name, String defType);
}
