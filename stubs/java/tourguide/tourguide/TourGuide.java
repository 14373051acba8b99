/*
 * Stand-in for the TourGuide library (worker8), which no registry serves: a dimmed overlay over
 * the activity with a hole around one view and a tooltip view below it, until cleanUp. Taps in the
 * hole reach the view under it; only the members the app calls are here.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TourGuide {

    /** How the user is meant to act on the view: Click is a tap on it. */
    public enum Technique {
        Click
    }

    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay = new Overlay();
    private HoleFrame frame;
    private boolean cleanedUp;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows the guide on the view once it has been laid out. */
    public TourGuide playOn(final View target) {
        target.post(() -> show(target));
        return this;
    }

    public void cleanUp() {
        cleanedUp = true;
        if (frame != null && frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
    }

    private void show(View target) {
        if (cleanedUp || target.getWindowToken() == null) {
            return;
        }
        int[] at = new int[2];
        target.getLocationInWindow(at);
        frame = new HoleFrame(activity, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
        frame.setOnClickListener(overlay.clickListener);
        frame.setClickable(overlay.clickDisabled || overlay.clickListener != null);
        if (toolTip != null && toolTip.customView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = at[0];
            params.topMargin = at[1] + target.getHeight();
            frame.addView(toolTip.customView, params);
            if (toolTip.enterAnimation != null) {
                toolTip.customView.startAnimation(toolTip.enterAnimation);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(frame,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The dimmed layer with a round hole at (x, y). */
    private class HoleFrame extends FrameLayout {
        private final float x;
        private final float y;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HoleFrame(Context context, float x, float y) {
            super(context);
            this.x = x;
            this.y = y;
            paint.setColor(overlay.backgroundColor);
            setWillNotDraw(false);
        }

        private boolean inHole(float px, float py) {
            return Math.hypot(px - x, py - y) <= overlay.holeRadius;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return !inHole(event.getX(), event.getY()) && super.dispatchTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addCircle(x, y, overlay.holeRadius, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
