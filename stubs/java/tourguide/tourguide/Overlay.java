/* Stand-in for TourGuide's Overlay (see TourGuide): the dimmed layer, its hole and its tap. */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    /** The shape of the hole. */
    public enum Style {
        Circle
    }

    int backgroundColor = Color.argb(153, 0, 0, 0);
    boolean clickDisabled;
    int holeRadius;
    View.OnClickListener clickListener;

    public Overlay setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** With true, taps on the overlay do not reach the views under it. */
    public Overlay disableClick(boolean disable) {
        this.clickDisabled = disable;
        return this;
    }

    public Overlay setHoleRadius(int radius) {
        this.holeRadius = radius;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Overlay setStyle(Style style) {
        return this;
    }
}
