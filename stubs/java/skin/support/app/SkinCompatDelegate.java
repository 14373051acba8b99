/*
 * Stand-in for android-skin-support's SkinCompatDelegate: the layout inflater factory that
 * SkinCompatManager installs in each activity. It creates the views of the activity's layouts
 * (through AppCompat's delegate where the activity has one), remembers the resource ids of each
 * view's background, text colour and image and of a card's colour, and gives them the loaded skin's
 * resources when they are inflated and again at each applySkin.
 */
package skin.support.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatDelegate implements LayoutInflater.Factory2 {
    /** In the order of their ids, as obtainStyledAttributes wants them. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src,
            android.support.v7.cardview.R.attr.cardBackgroundColor};
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final Activity activity;
    /** Each view with the resource ids of its layout's ATTRS, then the ids it shows now. */
    private final Map<View, int[]> views = new WeakHashMap<>();

    public SkinCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createView(parent, name, context, attrs);
        if (view == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        int[] ids = new int[ATTRS.length * 2];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = ids[i + ATTRS.length] = SkinCompatHelper.checkResourceId(array.getResourceId(i, 0));
        }
        array.recycle();
        if ((ids[0] | ids[1] | ids[2] | ids[3]) != 0 || view instanceof SkinCompatSupportable) {
            views.put(view, ids);
            apply(view, ids);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs) : null;
        if (view != null || name.equals("fragment")) {
            return view;
        }
        for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[]{null}) {
            try {
                return activity.getLayoutInflater().createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // the next prefix, as the phone's inflater tries them
            }
        }
        return null;
    }

    /**
     * Gives every view of the activity the loaded skin's resources again.
     */
    public void applySkin() {
        for (View view : new ArrayList<>(views.keySet())) {
            apply(view, views.get(view));
            if (view instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) view).applySkin();
            }
        }
    }

    private static void apply(View view, int[] ids) {
        Context context = view.getContext();
        for (int i = 0; i < ATTRS.length; i++) {
            int target = ids[i] == 0 ? 0 : SkinCompatResources.getInstance().getTargetResId(context, ids[i]);
            if (target == ids[i + ATTRS.length]) {
                continue;
            }
            ids[i + ATTRS.length] = target;
            if (i == 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColorStateList(context, target));
            } else if (i == 1) {
                // A new background brings its own padding; the view keeps the one it has.
                int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getPaddingRight(), bottom = view.getPaddingBottom();
                view.setBackground(ContextCompat.getDrawable(context, target));
                view.setPadding(left, top, right, bottom);
            } else if (i == 2 && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(context, target));
            } else if (i == 3 && view instanceof CardView) {
                ((CardView) view).setCardBackgroundColor(ContextCompat.getColor(context, target));
            }
        }
    }
}
