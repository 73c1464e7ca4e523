/*
 * Banner ad adapter base: subclasses implement showing and removing the banner.
 */
package com.talrivo.popstar.sdk.zpad;

public abstract class ZAdBannerAdapter extends ZAdBase {

    public abstract void removeBanner();

    public abstract void showBanner();

}
