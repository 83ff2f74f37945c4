package com.youth.banner.a;

/**
 * Stand-in for the banner library's click listener (shrunk names, library not served):
 * a(position) is told the position (from 0) of the clicked image.
 */
public interface b {
    void a(int position);
}
