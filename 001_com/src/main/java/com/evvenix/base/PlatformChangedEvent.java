package com.evvenix.base;

/**
 * Posted on RxBus when the user switches between the mobile and the Steam platform.
 */
public class PlatformChangedEvent {
}
