/*
 * Serializable snapshot of a zoom state: scale, focus point and pager position. The point is
 * stored as two floats, and getPoint returns a new PointF on each call.
 */
package com.torlavio.youxitang.news.view;

import android.graphics.PointF;

import java.io.Serializable;

public class ScaleState implements Serializable {

	private float scale;
	private float pointX;
	private float pointY;
	private int position;

	public ScaleState(float scale, PointF point, int currentItem) {
		this.scale =scale;
		pointX = point.x;
		pointY = point.y;
		position = currentItem;
	}

	public float getScale() {
		return scale;
	}

	public PointF getPoint() {
		return new PointF(pointX, pointY);
	}

	public int getPosition() {
		return position;
	} 

}
