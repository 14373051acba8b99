/*
 * Horizontal scrolling tab strip tied to a ViewPager. setViewPager reads each page title from the
 * pager's adapter, and populateTabs inflates one clickable tab per title into a single horizontal
 * LinearLayout. The strip registers itself as the pager's page-change listener. onPageScrolled
 * records the current position and swipe offsets, scrolls the strip and invalidates.
 * onPageSelected moves the selected state and highlight colour, and both callbacks forward to an
 * optional outer listener. onDraw then uses currentPosition, pageOffsetPx and nextTabOffset to
 * paint an underline drawable, a rounded block, or both under the current tab, clipped to the
 * visible window.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavio.youxitang.R;

public class ScrollTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Corner radius in pixels for the sliding block; onDraw also widens the block by this amount
     * on each side before clamping it.
     */
    private final int roundRadius = 10;
    private final int roundRadiusY = 10;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int screenWidth;
    private LinearLayout tabContainer;
    private int currentPosition = 0;
    /**
     * Underline thickness in pixels; the underline's top sits this far above the container's
     * bottom edge.
     */
    private float indicatorHeight;
    private int indicatorColor;
    private int gravity = Gravity.CENTER;
    private int textAppearance;
    private int textSize;
    private int textColor;
    private int tabPadding;
    private int tabPaddingLeft;
    private int tabPaddingTop;
    private int tabPaddingRight;
    private int tabPaddingBottom;
    private int indicatorPaddingLeft;
    private int indicatorPaddingRight;
    private OnTabClickListener tabClickListener;
    private Drawable indicatorDrawable;
    private boolean indicatorEnabled = true;
    private int selectedPosition = 0;
    /**
     * A value of -1 makes isResourceSet skip this colour and makes onPageSelected skip
     * recolouring; init overwrites it with the XML value or its default.
     */
    private int slideTextColor = -1;
    /**
     * Passed to setMaxEms, so it limits each tab's width in ems rather than characters, and only
     * affects tabs built after it is set.
     */
    private int maxLength = 5;
    /**
     * init sets tabLine and slidBlock as opposites, but the public setters change each one on its
     * own, so onDraw may paint both, one, or neither.
     */
    private boolean tabLine = true;
    private boolean slidBlock = false;
    private CharSequence titles[];
    private Context context;
    private RectF indicatorRect = new RectF();
    private Paint paint = new Paint();
    /**
     * When there is more than this many tabs, or exactly one, each tab gets the fixed width
     * screenWidth / visibleTabs; otherwise tabs share the width by weight.
     */
    private int visibleTabs = 3;
    /**
     * The visible window in content coordinates, recomputed on every draw from the scroll offset;
     * clampLeft and clampRight keep the indicator inside it.
     */
    private Rect clipRect = new Rect();
    /**
     * How far, in pixels, the indicator has slid from the current tab toward the next during a
     * swipe: positionOffset times the current tab's width.
     */
    private int pageOffsetPx = 0;
    /**
     * Width change added to the indicator's right edge, so the indicator grows or shrinks toward
     * the next tab's width during a swipe.
     */
    private float nextTabOffset = 0;

    /**
     * Drawing pager title strip
     */
    public ScrollTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs, 0);
    }

    /**
     * Drawing pager title strip
     */
    public ScrollTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs, defStyle);
    }

    public ScrollTabStrip(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    /**
     * Moves the left edge right to at least clipRect.left, then truncates it to an int, so the
     * indicator never starts left of the visible area.
     */
    private int clampLeft(float left) {
        return (int) Math.max(clipRect.left, left);
    }

    /**
     * Caches the display width for fixed tab widths, creates the single child that a
     * HorizontalScrollView holds, then reads styling by index into R.styleable.ScrollTabStrip, so
     * those indices must follow that declaration's order.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Stretches the container to the strip's width when the tabs are narrower, which lets
        // weighted tabs spread across it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams tabConatinerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tabConatinerParams.gravity = Gravity.CENTER;
        tabContainer.setGravity(Gravity.CENTER);
        tabContainer.setLayoutParams(tabConatinerParams);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The strip's horizontal padding is copied onto the container only here; later padding
        // changes on the strip are not passed on.
        tabContainer.setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
        this.addView(tabContainer);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollTabStrip, defStyle, 0);
        indicatorHeight = (float) array.getDimensionPixelOffset(8, 4);
        textAppearance = array.getResourceId(9, -1);
        textSize = array.getDimensionPixelSize(0, -1);
        textColor = array.getColor(1, -16777216);
        tabPadding = array.getDimensionPixelSize(10, 0);
        tabPaddingLeft = array.getDimensionPixelSize(12, 0);
        tabPaddingTop = array.getDimensionPixelSize(14, 0);
        tabPaddingRight = array.getDimensionPixelSize(13, 0);
        tabPaddingBottom = array.getDimensionPixelSize(11, 0);
        indicatorColor = array.getColor(6, -16776961);
        slideTextColor = array.getColor(7, -16776961);
        // An indicator type of 2 selects the underline; any other value turns on the sliding block
        // instead, matching the codes getIndicatorType returns.
        tabLine = array.getInt(15, 2) == 2;
        slidBlock = tabLine ? false : true;
        indicatorPaddingLeft = array.getDimensionPixelSize(3, 0);
        indicatorPaddingRight = array.getDimensionPixelSize(4, 0);
        indicatorDrawable = array.getDrawable(2);
        maxLength = array.getInteger(5, 5);
        array.recycle();
        // In the layout editor there is no ViewPager, so three placeholder titles fill the strip
        // instead.
        if (isInEditMode()) {
            addPlaceholderTabs();
        }
    }

    /**
     * Each style value is applied only when it is not -1. The shared tabPadding is applied first,
     * so any per-side value that is not -1 then replaces that one side.
     */
    private void applyTabStyle(final TextView view, final int pos) {
        if (isResourceSet(textColor))
            view.setTextColor(textColor);
        if (isResourceSet(textAppearance))
            view.setTextAppearance(getContext(), textAppearance);
        if (isResourceSet(textSize))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (isResourceSet(tabPadding))
            view.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
        if (isResourceSet(tabPaddingLeft))
            view.setPadding(tabPaddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        if (isResourceSet(tabPaddingTop))
            view.setPadding(view.getPaddingLeft(), tabPaddingTop, view.getPaddingRight(), view.getPaddingBottom());
        if (isResourceSet(tabPaddingRight))
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), tabPaddingRight, view.getPaddingBottom());
        if (isResourceSet(tabPaddingBottom))
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), tabPaddingBottom);
        if (isResourceSet(maxLength))
            view.setMaxEms(maxLength);
        // Only the remembered selected tab starts in the highlight colour. Later changes go
        // through setTabStripTextColor.
        if (pos == selectedPosition && isResourceSet(slideTextColor))
            view.setTextColor(slideTextColor);
        view.setFocusable(true);
        view.setSingleLine();
    }

    /**
     * Replaces every tab with one inflated scroll_tab_layout per title; a null array leaves the
     * existing tabs untouched. Each tab's tag holds its index for the click handler.
     */
    private void populateTabs(final CharSequence[] titles) {
        if (titles != null) {
            this.titles = titles;
            tabContainer.removeAllViews();
            for (int i = 0; i < titles.length; i++) {
                View tabView = LinearLayout.inflate(getContext(), R.layout.scroll_tab_layout, null);
                final TextView textView = (TextView) tabView.findViewById(R.id.title);
                tabView.setTag(i);
                textView.setText(titles[i]);
                applyTabStyle(textView, i);
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only moves the pager. The selected state and colours are then
                        // updated when the pager calls back onPageSelected.
                        Integer position = (Integer) v.getTag();
                        viewPager.setCurrentItem(position);
                        if (tabClickListener != null) {
                            tabClickListener.onTabClicked(textView, position);
                        }
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Example: with screenWidth 1080 and visibleTabs 3, five tabs each get 360 px and
                // the strip scrolls; two or three tabs get weight 1 and split the width evenly; a
                // single tab gets 360 px.
                if (titles.length == 1 || titles.length > visibleTabs) {
                    if (screenWidth > 0)
                        lp.width = (screenWidth / visibleTabs);
                } else {
                    lp.weight = 1;
                }
                tabContainer.addView(tabView, lp);
            }
            // Restores the remembered selection on the rebuilt tabs when that index still exists.
            if (tabContainer.getChildCount() > selectedPosition) {
                tabContainer.getChildAt(selectedPosition).setSelected(true);
            }
            invalidate();
        }

    }

    /**
     * Moves the right edge left to at most clipRect.right, then truncates it to an int.
     */
    private int clampRight(float right) {
        return (int) Math.min(clipRect.right, right);
    }

    private void addPlaceholderTabs() {
        final CharSequence[] placeholders = new CharSequence[3];
        for (int i = 0; i < placeholders.length; i++) {
            placeholders[i] = "Text" + (i + 1);
        }
        populateTabs(placeholders);
    }

    /**
     * -1 is the sentinel for "not set" across all style fields, so any real value of exactly -1 is
     * also treated as unset.
     */
    private boolean isResourceSet(int resource) {
        return resource != -1;
    }

    protected void clearSelection() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Called repeatedly during a swipe with the left page's index and a fraction from 0 to 1
     * toward the next page. Example: position 1, offset 0.5 and a tab width of 360 give
     * pageOffsetPx 180, and the strip scrolls to tab 1's left + 180 - 50.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        //calculate offset position on screen device
        View selectedTitle = tabContainer.getChildAt(position);
        if (selectedTitle != null) {
            pageOffsetPx = (int) (positionOffset * selectedTitle.getWidth());
            smoothScrollTo(selectedTitle.getLeft() + pageOffsetPx - 50, 0);
            // On the last tab there is no next tab, so the tab is compared with itself and
            // nextTabOffset becomes 0.
            int numberTab = position + 1;
            if (tabContainer.getChildCount() <= numberTab) {
                numberTab = position;
            }
            View nextTabLayout = tabContainer.getChildAt(numberTab);
            // Example: a 300 px current tab, a 400 px next tab and offset 0.5 give +50 px on the
            // indicator's right edge.
            nextTabOffset = (nextTabLayout.getWidth() - selectedTitle.getWidth()) * positionOffset;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        View selectedTitle = tabContainer.getChildAt(position);
        clearSelection();
        if (selectedTitle != null) {
            selectedTitle.setSelected(true);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // Recolouring also stores position in selectedPosition, so tabs rebuilt later start with
        // the highlight on the same tab.
        if (slideTextColor != -1) {
            setTabStripTextColor(position);
        }
    }

    public int getIndicatorType() {
        int type;

        if (tabLine) {

            type = 2;
        } else {
            type = 1;
        }

        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabContainer != null) {
            View currentTitle = tabContainer.getChildAt(currentPosition);
            if (currentTitle != null) {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                int paddingRight = getPaddingRight();
                int paddingBottom = getPaddingBottom();
                int left = currentTitle.getLeft();
                int right = currentTitle.getRight();
                int lPadding = currentTitle.getPaddingLeft();
                int rPadding = currentTitle.getPaddingRight();
                int bPadding = currentTitle.getPaddingBottom();
                int tPadding = currentTitle.getPaddingTop();
                // The clip width comes from the full display width, not this view's width.
                int width = getResources().getDisplayMetrics().widthPixels;
                int containerHeight = tabContainer.getHeight();
                // Adding getScrollX puts the window in content coordinates, the same coordinates
                // as the tab edges, which move with the scroll.
                clipRect.set(getScrollX() + paddingLeft, paddingTop,
                        width - paddingRight + getScrollX(), containerHeight + paddingTop);
                if (indicatorEnabled) {
                    // The indicator starts at the edges of the tab's text area, inside its
                    // padding, shifted by the swipe offset.
                    indicatorRect.left = clampLeft(left + lPadding + paddingLeft + pageOffsetPx);
                    indicatorRect.right = clampRight((right - rPadding) + paddingLeft + pageOffsetPx + nextTabOffset);
                    if (tabLine) {
                        indicatorRect.top = paddingTop + (tabContainer.getBottom() - indicatorHeight);
                        indicatorRect.bottom = tabContainer.getBottom();
                        // The underline widens back out toward the tab's edges and keeps only the
                        // indicator padding as an inset. Example: a tab left padding of 20 and
                        // indicatorPaddingLeft 5 move the left edge 15 px outward.
                        indicatorRect.left = indicatorRect.left - (lPadding - indicatorPaddingLeft);
                        indicatorRect.right = indicatorRect.right + (rPadding - indicatorPaddingRight);
                        paint.setColor(indicatorColor);
                        // Without an indicator drawable, nothing is painted for the underline.
                        if (indicatorDrawable != null) {
                            indicatorDrawable.setBounds(new Rect((int) indicatorRect.left, (int) indicatorRect.top, (int) indicatorRect.right, (int) indicatorRect.bottom));
                            indicatorDrawable.draw(canvas);
                        }
                    }

                    // The block starts from whatever edges indicatorRect already holds, so when
                    // the underline is also on it builds on the widened edges. It adds roundRadius
                    // on each side and spans from the tab's top padding to its bottom padding.
                    if (slidBlock) {
                        paint.setColor(indicatorColor);
                        indicatorRect.left = clampLeft(indicatorRect.left - roundRadius);
                        indicatorRect.right = clampRight(indicatorRect.right + roundRadius);
                        indicatorRect.top = clipRect.top + tPadding;
                        indicatorRect.bottom = clipRect.bottom - bPadding;
                        canvas.drawRoundRect(indicatorRect, roundRadius, roundRadiusY, paint);
                    }
                }


            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Doubles the current left padding, so a second call quadruples the original value.
     */
    protected void setFirstPadding(TextView textView) {
        textView.setPadding(textView.getPaddingLeft() * 2, textView.getPaddingTop(), textView.getPaddingRight(),
                textView.getPaddingBottom());
    }

    protected void setLastPadding(TextView textView) {
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() * 2,
                textView.getPaddingBottom());
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setSlidBlock(boolean slidBlock) {
        this.slidBlock = slidBlock;
    }

    public void setSlideTextColor(int color) {
        slideTextColor = color;
    }

    public void setTabLine(boolean tabLine) {
        this.tabLine = tabLine;
    }

    /**
     * Recolours the title inside each inflated tab: the highlight colour for position and
     * textColor for every other tab.
     */
    public void setTabStripTextColor(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(R.id.title);
            if (i == position) {
                textView.setTextColor(slideTextColor);
                selectedPosition = position;
            } else {
                textView.setTextColor(textColor);
            }
        }
    }


    /**
     * Only direct children that are themselves TextViews get the gravity.
     */
    public void setTextGravity(int gravity) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setGravity(gravity);
            }
        }
    }

    /**
     * Unregisters from any previous pager, so the strip does not get callbacks from two pagers.
     * Titles are read only here, so later adapter changes need another call.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            PagerAdapter adapter = this.viewPager.getAdapter();
            CharSequence[] titles = new CharSequence[adapter.getCount()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = adapter.getPageTitle(i);
            }
            populateTabs(titles);
        }

    }

    public static interface OnTabClickListener {
        void onTabClicked(View v, int position);
    }
}
