/*
 * Places the adapter's views around this view's centre at the offsets TagCloud gives each TagItem,
 * and scales, fades and raises each view by that item's scale. rebuild() makes all views and items
 * again whenever the adapter notifies, and onSizeChanged resizes the sphere. A drag sets a
 * rotation on TagCloud, refreshes it and requests layout, so onLayout moves the tags. Touches go
 * to the tag views until the finger moves past the touch slop; from then on this view takes the
 * gesture and turns the sphere.
 */
package com.torlavio.youxitang.home.game.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows the adapter's views as tags on a sphere (TagCloud holds its math): nearer tags are drawn
 * larger, brighter and on top, and a drag turns the sphere. A tap on a tag reports its adapter
 * position.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    /**
     * Holds one TagItem per adapter position, in adapter order.
     */
    private final TagCloud tagCloud = new TagCloud();
    private TagCloudAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(TagCloudAdapter adapter) {
        this.adapter = adapter;
        // Any change the adapter reports rebuilds every tag view.
        adapter.setObserver(this::rebuild);
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        tagCloud.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy is kept for each tag, so its click reports that tag's own adapter
            // position.
            final int position = i;
            View view = adapter.getView(getContext(), i, this);
            TagItem item = new TagItem(adapter.getWeight(i));
            item.setView(view);
            tagCloud.addItem(item);
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onItemClick(this, v, position);
                }
            });
            addView(view);
        }
        // The radius is 3/8 of the smaller side, so 800x600 gives 225. Before the first layout the
        // size is 0 and the radius is 0; onSizeChanged sets it again.
        tagCloud.setRadius(Math.min(getWidth(), getHeight()) * 3 / 8);
        tagCloud.layout(true);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tagCloud.setRadius(Math.min(w, h) * 3 / 8);
        tagCloud.layout(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured unspecified, so each tag takes the size it wants.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (TagItem item : tagCloud.getItems()) {
            View view = item.getView();
            // Each tag is centred on the view's centre plus its item's offset.
            int left = (int) (getWidth() / 2f + item.getOffsetX() - view.getMeasuredWidth() / 2f);
            int top = (int) (getHeight() / 2f + item.getOffsetY() - view.getMeasuredHeight() / 2f);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            // Item scale 1 gives view scale 1 and alpha 0.5; alpha is full from item scale 2. A
            // larger item scale also gives a larger Z, so nearer tags draw on top.
            view.setScaleX(item.getScale() / 2 + 0.5f);
            view.setScaleY(item.getScale() / 2 + 0.5f);
            view.setAlpha(Math.min(1f, item.getScale() / 2));
            view.setZ(item.getScale());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A new touch records its start point and clears the drag flag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once past the slop, the flag stays set until the next down. Returning true then
            // takes the gesture from the tag, so its click does not fire.
            dragging = dragging || Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Uses the distance moved since the last event, halved. A move of 40 pixels to the
            // right sets rotationY to 20, and a move up sets a positive rotationX.
            tagCloud.setRotationX((lastY - event.getY()) / 2);
            tagCloud.setRotationY((event.getX() - lastX) / 2);
            tagCloud.refresh();
            requestLayout();
        }
        // Updated on every event, so each move uses only the step since the event before it.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
