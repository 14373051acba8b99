package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (a location service, not rebuilt): nothing is
 * located, so nothing is reported.
 */
public interface BDLocationListener {
}
