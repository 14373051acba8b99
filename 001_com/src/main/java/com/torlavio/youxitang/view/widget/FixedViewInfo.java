/*
 * Pairs a fixed view with the view type it gets in the wrapping adapter.
 */
package com.torlavio.youxitang.view.widget;

import android.view.View;

public class FixedViewInfo {

    public int viewType;
    public View view;
}
