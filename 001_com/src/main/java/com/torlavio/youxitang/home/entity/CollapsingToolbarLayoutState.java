/*
 * Three states a collapsing toolbar can be in: collapsed, in between, or expanded.
 */
package com.torlavio.youxitang.home.entity;

public enum CollapsingToolbarLayoutState {
    COLLAPSED,
    INTERNEDIATE,
    EXPANDED
}
