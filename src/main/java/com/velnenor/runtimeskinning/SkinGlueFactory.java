package com.velnenor.runtimeskinning;

import android.content.Context;

/**
 * The {@link SkinGlueFactory} defines the factory methods
 * used to construct {@link SkinGlue} instances.
 */
public interface SkinGlueFactory {

    /**
     * Constructs a new {@link SkinGlue} instance.
     *
     * @return Returns a new {@link SkinGlue} instance.
     */
    SkinGlue produceInstance();

    /**
     * Initializes the {@link SkinGlueFactory} with
     * a reference to a {@link Context}.
     *
     * @param context The {@link Context}
     */
    void init(Context context);

    /**
     * Check if the factory is applicable for the given context.
     *
     * @param context The context.
     */
    boolean isApplicable(Context context);
}
