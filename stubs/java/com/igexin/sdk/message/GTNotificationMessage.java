/*
 * Stand-in for the Getui push SDK's GTNotificationMessage (a push service, not rebuilt here; no registry serves
 * it): the type of a callback argument.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
