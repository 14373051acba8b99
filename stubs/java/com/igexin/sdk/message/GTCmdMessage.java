/*
 * Stand-in for the Getui push SDK's GTCmdMessage (a push service, not rebuilt here; no registry serves
 * it): the type of a callback argument.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
