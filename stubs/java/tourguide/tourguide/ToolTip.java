/* Stand-in for TourGuide's ToolTip (see TourGuide): the view shown below the guided view. */
package tourguide.tourguide;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class ToolTip {

    Animation enterAnimation;
    ViewGroup customView;

    public ToolTip setEnterAnimation(Animation animation) {
        this.enterAnimation = animation;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        return this;
    }

    public ToolTip setCustomView(ViewGroup view) {
        this.customView = view;
        return this;
    }
}
