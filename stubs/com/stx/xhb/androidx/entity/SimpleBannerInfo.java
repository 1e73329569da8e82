// Stand-in for the XBanner library, written for this project: one banner page's data.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo {
    /** What the page shows, handed to the banner's adapter as the page model. */
    public abstract Object getXBannerUrl();
}
