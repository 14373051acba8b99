/*
 * Declares an annotation whose only member, since, defaults to 4.
 */
package com.torlavio.youxitang.home.user.imagecrop;

public @interface PluginApi {
    int since() default 4;
}
