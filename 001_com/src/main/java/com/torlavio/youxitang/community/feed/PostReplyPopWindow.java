/*
 * Shows a drop-down popup with two options, reply and publish, keeps the selected one in order,
 * and reports each switch to the owner through callback. Tapping the unselected option invokes
 * callback with that option's code, then updates order and the colors; tapping the selected option
 * does nothing. Showing the popup dims the host activity's window to alpha 0.6, and the dismiss
 * listener restores it to 1.0. The layout is inflated lazily, but the constructor already reads
 * it, so it exists once construction ends.
 */
package com.torlavio.youxitang.community.feed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

public final class PostReplyPopWindow extends PopupWindow {
    /**
     * Lazy holder of the inflated layout; every access returns the same View, so listeners and
     * colors set on it persist.
     */
    private final kotlin.Lazy windowView$delegate;
    // "1" while the reply option is selected, "2" for publish
    private String order;
    /**
     * Receives "1" or "2" when the user switches option; by default it is a no-op that only
     * rejects null.
     */
    private kotlin.jvm.functions.Function1<? super String, Unit> callback;
    private final Activity activity;
    /**
     * Reads the lazy delegate, inflating the layout on the first call.
     */
    private View getWindowView() { return (View) this.windowView$delegate.getValue(); }
    
    public final kotlin.jvm.functions.Function1<String, Unit> getCallback() {
        return (kotlin.jvm.functions.Function1<String, Unit>) this.callback;
    }
    
    public final void setCallback(kotlin.jvm.functions.Function1<? super String, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "<set-?>");
        this.callback = callback;
    }
    
    public final void showAt(final View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Anchors the popup below view with no offset and then dims the activity behind it; the
        // dismiss listener undoes the dimming.
        this.showAsDropDown(view, 0, 0);
        this.applyWindowAlpha(0.6F);
    }
    
    private final void applyWindowAlpha(float alpha) {
        // The window's layout params are read, changed and written back with setAttributes so that
        // the window applies the new alpha.
        Window window = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "activity.window");
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        Window window1 = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window1, "activity.window");
        window1.setAttributes(lp);
    }
    
    /**
     * Selects publish without invoking callback. order is set to match, so the tap listeners act on it.
     */
    public final void resetTabs() {
        this.order = "2";
        this.applyPublishColors();
    }
    
    /**
     * Publish gets skin color T7 and reply gets T3; applyReplyColors swaps them, so the selected
     * option is always the one shown in T7.
     */
    private final void applyPublishColors() {
        View view = this.getWindowView();
        ((TextView) view.findViewById(R.id.replyTextView)).setTextColor(SkinResources.getSkinColor(R.color.T3, (Context) this.activity));
        ((TextView) view.findViewById(R.id.publishTextView)).setTextColor(SkinResources.getSkinColor(R.color.T7, (Context) this.activity));
    }
    
    private final void applyReplyColors() {
        View view = this.getWindowView();
        ((TextView) view.findViewById(R.id.replyTextView)).setTextColor(SkinResources.getSkinColor(R.color.T7, (Context) this.activity));
        ((TextView) view.findViewById(R.id.publishTextView)).setTextColor(SkinResources.getSkinColor(R.color.T3, (Context) this.activity));
    }
    
    public PostReplyPopWindow(final Activity activity, final String order) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(order, "order");
        this.activity = activity;
        this.order = order;
        // A no-op callback lets taps work before the owner sets one.
        this.callback = (kotlin.jvm.functions.Function1<? super String, Unit>) EmptyStringCallback.instance;

        // inflates the popup layout on first access
        final class WindowViewLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            WindowViewLambda() {
                super(0);
            }

            public final View inflateWindowView() {
                // Inflated with no parent and attachToRoot false; setContentView later makes the
                // popup its container.
                return LayoutInflater.from((Context) PostReplyPopWindow.this.activity)
                        .inflate(R.layout.view_post_pop_window, null, false);
            }

            @Override
            public Object invoke() {
                return inflateWindowView();
            }
        }
        // Kotlin's lazy runs WindowViewLambda once, on first access.
        this.windowView$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new WindowViewLambda());
    
        this.setOnDismissListener((OnDismissListener) new OnDismissListener() {
            @Override
            public final void onDismiss() {
                PostReplyPopWindow.this.applyWindowAlpha(1.0F);
            }
        });
        // An outside touch can dismiss the popup, which also restores the window alpha.
        this.setOutsideTouchable(true);
        // This read triggers the lazy inflation.
        final View view = this.getWindowView();
        // "1" highlights reply; any other value, for example "2" or "0", highlights publish.
        if (Intrinsics.areEqual(this.order, "1")) {
            this.applyReplyColors();
        } else {
            this.applyPublishColors();
        }
    
        this.setContentView(this.getWindowView());
        view.setFocusable(true);
        this.setTouchable(true);
        ((TextView) view.findViewById(R.id.replyTextView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Reply acts only when it is not already selected, and the callback receives "1"
                // before order changes.
                if (!Intrinsics.areEqual(PostReplyPopWindow.this.order, "1")) {
                    PostReplyPopWindow.this.getCallback().invoke("1");
                    PostReplyPopWindow.this.order = "1";
                    PostReplyPopWindow.this.applyReplyColors();
                }
            }
        });
        ((TextView) view.findViewById(R.id.publishTextView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Publish acts only while reply is selected, so any order other than "1" already
                // counts as publish.
                if (Intrinsics.areEqual(PostReplyPopWindow.this.order, "1")) {
                    PostReplyPopWindow.this.getCallback().invoke("2");
                    PostReplyPopWindow.this.order = "2";
                    PostReplyPopWindow.this.applyPublishColors();
                }
            }
        });
        // A transparent background drawable gives the popup a background without changing how the
        // layout looks.
        Drawable drawable = (Drawable) new ColorDrawable(ContextCompat.getColor((Context) activity, R.color.transparent));
        this.setBackgroundDrawable(drawable);
        // Focusable lets the popup take key events such as back while it is shown.
        this.setFocusable(true);
    }
    
    /**
     * Kotlin property metadata naming the delegated windowView property and its getter signature.
     */
    static final KProperty[] $$delegatedProperties = {
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PostReplyPopWindow.class), "windowView", "getWindowView()Landroid/view/View;"))
    };
}
