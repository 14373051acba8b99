/*
 * Turns raw touch events on a TransformImageView into drags, two-finger zooms, taps, long presses,
 * double taps and flings. onTouchEvent is the single entry point: it keeps the gesture mode in
 * mTouchMode and posts delayed TAP and LONG_PRESS messages to GestureHandler, which are removed
 * again when the finger moves past the slop or lifts. On lift, a double tap toggles the zoom, and
 * a drag either starts a Scroller fling or a short pan back into mRestricRect, depending on
 * mCenterType. Both animations re-post themselves on the view until finished, and endFling, called
 * on every new touch, removes them.
 */
package com.torlavio.youxitang.home.user.imagecrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * An instance keeps gesture state between calls, and its runnables keep the view they were first
 * created with, so each instance should serve a single view.
 */
public class ImagePositionController {
	private static final boolean DEBUG = false;
	public static final String TAG = "PositionController";

	/**
	 * Added to LONGPRESS_TIMEOUT, so a long press fires that long after the down time.
	 */
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();	
	
	/**
	 * Used both as the delay before a single tap is confirmed and as the longest gap allowed
	 * between the first up and the second down.
	 */
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	

	/**
	 * NONE becomes DRAG once a move passes the touch slop, any mode becomes ZOOM when exactly two
	 * pointers are down, and ACTION_UP resets it to NONE.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	/**
	 * LONG_PRESS and TAP are posted by onTouchEvent and handled by GestureHandler.
	 */
	private static final int SHOW_PRESS = 1;
	private static final int LONG_PRESS = 2;
	private static final int TAP = 3;
	
	
	/**
	 * MUST_CENTER drags through postTranslateCenter and flings on lift; MUST_IN_RECT pans and
	 * animates back into mRestricRect on lift; any other value only pans.
	 */
	public static final int TYPE_MUST_CENTER = 0;
	public static final int TYPE_MUST_IN_RECT = 1;
	public static final int TYPE_FREE = 2;
	
	

	// 定义手势事件处理器，该处理器支持两种手势事件：单击、长按
	private class GestureHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Arrives only if no move past the slop, up or cancel removed it first;
			// dispatchLongPress also drops the pending TAP.
			case LONG_PRESS:// 长按事件
				dispatchLongPress();
				break;

			// Arrives DOUBLE_TAP_TIMEOUT after a first down that had no second down; a finger
			// still held at that time gets no single-tap confirmation.
			case TAP: {
				if (mDoubleTapListener != null) {
					if (!mStillDown) {
						// 传递单击事件
						mDoubleTapListener
								.onSingleTapConfirmed(mCurrentDownEvent);
					}
				}
			}
				break;

			default:
				// Only LONG_PRESS and TAP are ever sent, so other codes are treated as errors.
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	};
	
	
	
	
	/**
	 * All three listeners are optional; mIsDoubleTapping is set only when mDoubleTapListener is
	 * non-null, which is what the unchecked call on ACTION_UP relies on.
	 */
	private OnGestureListener mGestureListener;
	private OnImageFlingListener mImageFlingListener;
	private OnDoubleTapListener mDoubleTapListener;


	// 定义手势事件处理器对象
	GestureHandler mHandler;
	/**
	 * Obtained lazily on each event and recycled on up and cancel.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * A copy, because the framework reuses the event it passes in; recycled when the next down
	 * replaces it.
	 */
	private MotionEvent mCurrentDownEvent;
	/**
	 * Its event time starts the double-tap window for the next down.
	 */
	private MotionEvent mPreviousUpEvent;

	/**
	 * Cleared once a move passes the touch slop; an up while it is still set counts as a single
	 * tap.
	 */
	private boolean mAlwaysInTapRegion;
	/**
	 * Cleared past 20 px; a first tap must keep it set to count toward a double tap.
	 */
	private boolean mAlwaysInBiggerTapRegion;
	/**
	 * While set, moves are ignored and the up only clears it.
	 */
	private boolean mInLongPress;

	/**
	 * False by default, so no long press is scheduled unless enabled.
	 */
	boolean mIsLongpressEnabled;

	// 是否正按着屏幕
	private boolean mStillDown;

	// 是否是双击
	private boolean mIsDoubleTapping;

	boolean mIsDoubleTapZoomEnabled = true;

	/**
	 * Stays at the down point until the slop is crossed, so tap distance is measured from the
	 * down; afterwards it follows each drag event.
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	// 触摸滑动阈值的平方
	private int mTouchSlopSquare;

	private int mTouchSlop;

	/**
	 * A raw pixel value, not scaled by the screen density.
	 */
	private int mBiggerTouchSlopSquare = 20 * 20;

	// 双击允许的最大距离的平方
	private int mDoubleTapSlopSquare;
	// 允许快速滑动的最小速度
	private int mMinimumVelocity;
	/**
	 * Caps the velocity computed on lift.
	 */
	private int mMaximumVelocity;

	/**
	 * Both runnables are created on first use and reused afterwards.
	 */
	private FlingRunnable mFlingRunnable;
	private RestricInRectRunnable mRestrictInRectRunnable;

	/**
	 * 用于辅助快速滑动的类
	 */
	private Scroller mScroller;

	/**
	 * 回弹动画插值器
	 */
	private Interpolator mInterpolator;
	/**
	 * Captured when the second pointer goes down; each zoom move uses scale = distance / mBaseDist
	 * * mBaseScale, e.g. base 200 px at 1.5, now 300 px apart, gives 2.25.
	 */
	private float mBaseDist;
	private float mBaseScale;
	/**
	 * Midpoint at the start of the zoom, fixed for the whole gesture.
	 */
	private PointF mPivot = new PointF();

	/**
	 * Allowed area for the image centre; while it is null, restricInRect does nothing.
	 */
	private Rect mRestricRect;

	public ImagePositionController(Context context) {
		final ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinimumVelocity = config.getScaledMinimumFlingVelocity();
		mMaximumVelocity = config.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
		mHandler = new GestureHandler();

		final int doubleTapSlop = config.getScaledDoubleTapSlop();
		// Slops are stored squared so comparisons need no square root; a slop of 8 gives 64.
		mTouchSlopSquare = mTouchSlop * mTouchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
	}

	/**
	 * type is one of the TYPE_ constants and is fixed for the controller's lifetime.
	 */
	public ImagePositionController(Context context, int type) {
		this(context);
		mCenterType = type;
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	/**
	 * Clears pending messages, tap flags and the velocity tracker, but leaves mTouchMode and the
	 * saved events as they are.
	 */
	private void cancel() {
		mHandler.removeMessages(SHOW_PRESS);
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(TAP);
		mIsDoubleTapping = false;
		mStillDown = false;
		mAlwaysInTapRegion = false;
		mAlwaysInBiggerTapRegion = false;
		if (mInLongPress) {
			mInLongPress = false;
		}
		releaseVelocityTracker();
	}

	private void dispatchLongPress() {
		mHandler.removeMessages(TAP);
		mInLongPress = true;
		if (mGestureListener != null)
			mGestureListener.onLongPress(mCurrentDownEvent);
	}

	/**
	 * Needs at least two pointers; pointers at (0,0) and (30,40) give 50.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 判断是否是双击
	 * 
	 * @param firstDown
	 * @param firstUp
	 * @param secondDown
	 * @return
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown,
			MotionEvent firstUp, MotionEvent secondDown) {
		boolean result = false;
		// A double tap needs the first tap to have stayed within 20 px, the second down to come
		// within DOUBLE_TAP_TIMEOUT of the first up, and the two downs to lie within the
		// double-tap slop. With a slop of 100, a gap of (60,70) gives 8500 < 10000, which passes.
		if (mAlwaysInBiggerTapRegion) {
			if ((secondDown.getEventTime() - firstUp.getEventTime()) <= DOUBLE_TAP_TIMEOUT) {
				int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
				int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
				result = (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
			}
		}
		return result;
	}

	private void midPoint(PointF point, MotionEvent event) {
		if (event.getPointerCount() == 1) {
			point.set(event.getX(), event.getY());
		} else {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}

	/**
	 * 释放速度跟踪器
	 */
	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Because both runnables are removed from the queue, a fling stopped here never reports
	 * onSingleImageFlingEnd.
	 */
	public void endFling(TransformImageView view) {
		mScroller.forceFinished(true);
		if (mFlingRunnable != null) {
			view.removeCallbacks(mFlingRunnable);
		}

		if (mRestrictInRectRunnable != null) {
			view.removeCallbacks(mRestrictInRectRunnable);
		}
	}

	/**
	 * 快速滑动
	 * 
	 * @param velocityX
	 * @param velocityY
	 */
	public void fling(TransformImageView view, int velocityX, int velocityY) {
		// Only skipped when both axes are slow; one fast axis is enough.
		if (Math.abs(velocityY) < mMinimumVelocity
				&& Math.abs(velocityX) < mMinimumVelocity) {
			return;
		}

		final RectF rect = view.getTransformRect();

		if (rect == null) {
			return;
		}

		// The scroller starts at 0,0 and may travel only in the direction of the velocity, by how
		// far the image overflows the view. E.g. width 1500 in a 1000 view with vx -3000 gives
		// minX -500, maxX 0; an image narrower than the view gets 0, 0 and does not move on that
		// axis.
		int startX = 0;
		int endX = 0;
		if (velocityX <= 0) {
			startX = -(int) Math.max(0, rect.width() - view.getWidth());
		} else {
			endX = (int) Math.max(0, rect.width() - view.getWidth());
		}

		int startY = 0;
		int endY = 0;
		if (velocityY <= 0) {
			startY = -(int) Math.max(0, rect.height() - view.getHeight());
		} else {
			endY = (int) Math.max(0, rect.height() - view.getHeight());
		}

		if (mFlingRunnable == null) {
			mFlingRunnable = new FlingRunnable(view);
		}

		// Resetting lets the first frame measure its delta from the scroller's origin.
		mFlingRunnable.reset();
		mScroller.fling(0, 0, velocityX, velocityY, startX, endX, startY, endY);
		view.post(mFlingRunnable);

		if (mImageFlingListener != null) {
			mImageFlingListener.onSingleImageFlingBegin();
		}
	}

	public boolean isLongpressEnabled() {
		return mIsLongpressEnabled;
	}

	/**
	 * Returns true for the handled actions; ACTION_CANCEL and other actions return false, as does
	 * any event while the view has no drawable.
	 */
	@SuppressLint("InlinedApi")
	public boolean onTouchEvent(TransformImageView view, MotionEvent event) {
		boolean handled = false;
		acquireVelocityTrackerAndAddMovement(event);

		if (view.getDrawable() == null) {
			return false;
		}

		final int action;
		// Uses the raw action when PlatformUtil.version() is below 5, and otherwise masks off the
		// pointer index bits.
		if (PlatformUtil.version() < 5) {
			action = event.getAction();
		} else {
			action = event.getAction() & MotionEvent.ACTION_MASK;
		}

		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			// Only exactly two pointers start a zoom; a third pointer leaves the base values
			// unchanged.
			if (event.getPointerCount() == 2) {
				if (view.getDrawable() != null) {
					mTouchMode = MODE_ZOOM;
					mBaseDist = distance(event);
					mBaseScale = view.getZoomScale();
					midPoint(mPivot, event);
				}
			}
			handled = true;
		}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// The count still includes the lifting pointer, so 2 means one finger remains. The
			// mode stays ZOOM, so that finger neither drags nor zooms until ACTION_UP. A scale
			// outside the min/max range animates back around the view centre.
			if (event.getPointerCount() == 2 && mTouchMode == MODE_ZOOM) {
				if (view.getZoomScale() < view.minZoomScale()) {
					view.animationZoomTo(view.minZoomScale(),
							view.getWidth() / 2, view.getHeight() / 2, 200.0f);
				} else if (view.getZoomScale() > view.maxZoomScale()) {
					view.animationZoomTo(view.maxZoomScale(),
							view.getWidth() / 2, view.getHeight() / 2, 200.0f);
				}
			}
			handled = true;
		}
			break;

		case MotionEvent.ACTION_DOWN: {
			if (mDoubleTapListener != null) {
				// A pending TAP means a first tap ended less than DOUBLE_TAP_TIMEOUT ago.
				boolean hadTapMessage = mHandler.hasMessages(TAP);
				if (hadTapMessage)
					mHandler.removeMessages(TAP);
				if ((mCurrentDownEvent != null)
						&& (mPreviousUpEvent != null)
						&& hadTapMessage
						&& isConsideredDoubleTap(mCurrentDownEvent,
								mPreviousUpEvent, event)) {
					// This is a second tap
					mIsDoubleTapping = true;
					mDoubleTapListener.onDoubleTapEvent(event);
				} else {
					// This is a first tap
					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
				}
			}

			if (mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(event);
			mAlwaysInTapRegion = true;
			mAlwaysInBiggerTapRegion = true;
			mStillDown = true;
			mInLongPress = false;

			if (mIsLongpressEnabled) {
				mHandler.removeMessages(LONG_PRESS);
				// Scheduled against the down time in uptime, not from now.
				mHandler.sendEmptyMessageAtTime(LONG_PRESS,
						mCurrentDownEvent.getDownTime() + TAP_TIMEOUT
								+ LONGPRESS_TIMEOUT);
			}

			if (mGestureListener != null) {
				mGestureListener.onDown(event);
			}
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();

			// A new touch stops any running fling or snap-back animation.
			endFling(view);
			handled = true;
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (mInLongPress) {
				break;
			}

			float x = event.getX();
			float y = event.getY();
			float deltaX = x - mLastMotionX;
			float deltaY = y - mLastMotionY;
			// Squared distance from mLastMotionX/Y, truncated to int; with a slop of 8, a move of
			// (5,5) gives 50 and stays a tap, while (6,6) gives 72 and leaves it.
			int distance = (int) (Math.abs(deltaX) * Math.abs(deltaX)
					+ Math.abs(deltaY) * Math.abs(deltaY));
			// On the crossing event, deltaX still spans from the down point, so the first drag
			// step covers the whole distance moved so far.
			if (mAlwaysInTapRegion) {
				if (distance > mTouchSlopSquare) {
					mLastMotionX = x;
					mLastMotionY = y;
					mAlwaysInTapRegion = false;
					mHandler.removeMessages(TAP);
					mHandler.removeMessages(LONG_PRESS);
				}
				if (distance > mBiggerTouchSlopSquare) {
					mAlwaysInBiggerTapRegion = false;
				}
			}

			if (mTouchMode == MODE_NONE) {
				if (distance > mTouchSlopSquare) {
					mTouchMode = MODE_DRAG;
				}
			}

			if (mTouchMode == MODE_DRAG) {
				mLastMotionX = x;
				mLastMotionY = y;

				if (mCenterType == TYPE_MUST_CENTER) {
					view.postTranslateCenter(deltaX, deltaY);
				} else {
					view.panBy(deltaX, deltaY);
				}

			} else if (mTouchMode == MODE_ZOOM && event.getPointerCount() == 2) {
				float pointerDistance = distance(event);
				float scale = pointerDistance / mBaseDist * mBaseScale;

				view.zoomTo(scale, mPivot.x, mPivot.y);
			}
			handled = true;
		}
			break;
		case MotionEvent.ACTION_UP: {
			if (mGestureListener != null)
				mGestureListener.onUp(event);
			mStillDown = false;
			MotionEvent currentUpEvent = MotionEvent.obtain(event);
			// A scale that is not exactly 1 animates back to 1; a scale of exactly 1 animates to
			// 2. Both zoom around the view centre.
			if (mIsDoubleTapping) {
				mDoubleTapListener.onDoubleTapEvent(event);
				if (mIsDoubleTapZoomEnabled && view.getDrawable() != null) {
					if (view.getZoomScale() > 1.f
							|| view.getZoomScale() < 1.f) {
						view.animationZoomTo(1.f, view.getWidth() / 2,
								view.getHeight() / 2, 200);
					} else {
						view.animationZoomTo(2.f, view.getWidth() / 2,
								view.getHeight() / 2, 200);
					}
				}

			} else if (mInLongPress) {
				mHandler.removeMessages(TAP);
				mInLongPress = false;
			} else if (mAlwaysInTapRegion) {
				if (mGestureListener != null)
					mGestureListener.onSingleTapUp(event);
			} else if (mTouchMode == MODE_DRAG) {
				// Velocity is in pixels per second (units 1000), capped at mMaximumVelocity.
				if (mCenterType == TYPE_MUST_CENTER) {
					mVelocityTracker.computeCurrentVelocity(1000,
							mMaximumVelocity);

					fling(view, (int) mVelocityTracker.getXVelocity(),
							(int) mVelocityTracker.getYVelocity());
				} else if (mCenterType == TYPE_MUST_IN_RECT) {
					restricInRect(view);
				}
			}

			if (mPreviousUpEvent != null) {
				mPreviousUpEvent.recycle();
			}
			// Kept for the double-tap timing check on the next down.
			mPreviousUpEvent = currentUpEvent;

			mIsDoubleTapping = false;
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			mTouchMode = MODE_NONE;
			releaseVelocityTracker();
			handled = true;
		}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancel();
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Pulls the image centre into the range [left + w/2, right - w/2] of mRestricRect. When the
	 * image is wider than the rect the bounds swap, hence min/max. E.g. rect 0..1000, width 600
	 * gives [300,700], and a centre at 800 gives deltX -100. With width 1400 the bounds are 700
	 * and 300, and a centre at 200 moves by +100.
	 */
	public void restricInRect(TransformImageView view) {
		if (mRestricRect != null) {
			RectF rect = view.getTransformRect();
			
			float minCX = mRestricRect.left + rect.width()/2;
			float maxCX = mRestricRect.right - rect.width()/2;
			float minCY = mRestricRect.top + rect.height()/2;
			float maxCY = mRestricRect.bottom - rect.height()/2;
			
			float cx = rect.left + rect.width()/2;
			float cy = rect.top + rect.height()/2;
			
			float deltX = 0;
			float deltY = 0;
			if (cx > Math.max(minCX, maxCX)) {
				deltX = Math.max(minCX, maxCX) - cx;
			}
			
			if (cx < Math.min(minCX, maxCX)) {
				deltX = Math.min(minCX, maxCX) - cx;
			}
			
			if (cy > Math.max(minCY, maxCY)) {
				deltY = Math.max(minCY, maxCY) - cy;
			}
			
			if (cy < Math.min(minCY, maxCY)) {
				deltY = Math.min(minCY, maxCY) - cy;
			}
			
			if (mRestrictInRectRunnable == null) {
				mRestrictInRectRunnable = new RestricInRectRunnable(view);
			}
			
			// Started even when both deltas are zero.
			mRestrictInRectRunnable.startAnimation(deltX, deltY, 150);
		}
		
	}

	public void setIsLongpressEnabled(boolean isLondpressEnabled) {
		mIsLongpressEnabled = isLondpressEnabled;
	}

	/**
	 * 设置双击事件监听器
	 * 
	 * @param listener
	 */
	public void setOnDoubleTapListener(OnDoubleTapListener listener) {
		mDoubleTapListener = listener;
	}

	public void setOnDoubleTapZoomEnabled(boolean enabled) {
		mIsDoubleTapZoomEnabled = enabled;
	}

	/**
	 * 设置手势事件监听器
	 * 
	 * @param listener
	 */
	public void setOnGestureListener(OnGestureListener listener) {
		mGestureListener = listener;
	}

	public void setOnImageFlingListener(OnImageFlingListener listener) {
		mImageFlingListener = listener;
	}

	public void setRestricRect(Rect rect) {
		mRestricRect = rect;
	}

	/**
	 * 快速滑动处理任务
	 * 
	 */
	class FlingRunnable implements Runnable {
		TransformImageView imageView;
		/**
		 * The last scroller position, so each frame applies only the change since the previous
		 * frame.
		 */
		float lastX = 0;
		float lastY = 0;

		public FlingRunnable(TransformImageView view) {
			imageView = view;
		}

		public void reset() {
			lastX = 0;
			lastY = 0;
		}

		/**
		 * E.g. scroller positions 0, -120, -200 translate by -120 and then -80; the end listener
		 * fires on the frame after the scroller finishes.
		 */
		public void run() {

			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				int y = mScroller.getCurrY();

				float dx = x - lastX;
				float dy = y - lastY;

				lastX = x;
				lastY = y;
				imageView.postTranslateCenter(dx, dy);
				imageView.post(this);

			} else {
				if (mImageFlingListener != null) {
					mImageFlingListener.onSingleImageFlingEnd();
				}
			}
		}
	}

	/**
	 * Pans by the total (deltX, deltY) over duration, eased by the interpolator. Because each
	 * frame applies only the difference from the last one, the pans add up to exactly the total.
	 * E.g. deltX -100 over 150: at 75 the fraction is 0.5, squared to 0.25, so the offset is -25.
	 */
	class RestricInRectRunnable implements Runnable {
		float deltX;
		float deltY;
		float lastX = 0;
		float lastY = 0;
		long startTime;
		int duration;
		TransformImageView imageView;
		
		public RestricInRectRunnable(TransformImageView view) {
			imageView = view;
		}
		
		public void run() {
			// Fraction of the duration elapsed, measured with the wall clock.
			float t = (System.currentTimeMillis() - startTime)
					/ (float) duration;
			boolean isNotOver;

			// The frame that reaches or passes the end is clamped to 1, so the image lands exactly
			// on the target, and it does not re-post.
			if (t < 1.0f) {
				isNotOver = true;
			} else {
				isNotOver = false;
			}

			t = Math.max(Math.min(t, 1.0f), 0.0f);
			
			// Shared by the controller and created on first use; the default
			// AccelerateInterpolator maps t to t².
			if (mInterpolator == null) {
				mInterpolator = new AccelerateInterpolator();
			}
			
			t = mInterpolator.getInterpolation(t);
			
			float newX = t * deltX;
			float newY = t * deltY;
			
			float dx = newX - lastX;
			float dy = newY - lastY;
			
			lastX = newX;
			lastY = newY;
			
			imageView.panBy(dx, dy);
			
			if (isNotOver) {
				imageView.post(this);
			}
		}
		
		/**
		 * Clears the applied offsets so the new deltas start from zero.
		 */
		public void startAnimation(float dx, float dy, int timeMs) {
			startTime = System.currentTimeMillis();
			deltX = dx;
			deltY = dy;
			lastX = 0;
			lastY = 0;
			duration = timeMs;
			imageView.post(this);
		}
	}
	
	/**
	 * The boolean results are ignored by this class.
	 */
	public static interface OnGestureListener {
		boolean onDown(MotionEvent e);

		boolean onLongPress(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onUp(MotionEvent e);
	}

	/**
	 * onDoubleTapEvent receives both the second down and its up; onSingleTapConfirmed receives the
	 * saved down event.
	 */
	public static interface OnDoubleTapListener {

		boolean onDoubleTap(MotionEvent e);

		boolean onDoubleTapEvent(MotionEvent e);

		boolean onSingleTapConfirmed(MotionEvent e);
	}

	/**
	 * Begin fires after the fling is posted; end fires only when the scroller finishes on its own.
	 */
	public static interface OnImageFlingListener {
		void onSingleImageFlingBegin();

		void onSingleImageFlingEnd();
	}

	int mTouchMode = MODE_NONE;
	
	/**
	 * Set only through the two-argument constructor.
	 */
	private int mCenterType = TYPE_MUST_CENTER;

}
