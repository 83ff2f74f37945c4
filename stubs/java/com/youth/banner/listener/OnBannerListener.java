package com.youth.banner.listener;

/**
 * Stand-in for the banner library's click listener (library not served): OnBannerClick(position)
 * is told the position (from 0) of the clicked image.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
