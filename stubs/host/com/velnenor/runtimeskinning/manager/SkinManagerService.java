/*
 * Stand-in for the skinning core's skin manager service (another program, a system app): the
 * binder that the library binds to, holding the current skin.
 */
package com.velnenor.runtimeskinning.manager;

import com.velnenor.runtimeskinning.ISkinManager;

public class SkinManagerService extends ISkinManager.Stub {

    private volatile String mSkin = "";

    @Override
    public String getSkin() {
        return mSkin;
    }

    public void setSkin(String packageName) {
        mSkin = packageName;
    }
}
