/*
 * Stand-in for a Google Tag Manager container holder.
 */
package com.google.android.gms.tagmanager;

public class ContainerHolder {

    private final Container mContainer;

    public ContainerHolder(Container container) {
        mContainer = container;
    }

    public Container getContainer() {
        return mContainer;
    }
}
