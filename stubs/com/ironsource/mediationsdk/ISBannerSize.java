/* Stand-in for ironSource's ISBannerSize (stubs/): the banner size the caller asks for. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
