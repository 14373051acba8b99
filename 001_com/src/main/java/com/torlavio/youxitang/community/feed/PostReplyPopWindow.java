package com.torlavio.youxitang.community.feed;

import a.c.b.j;
import a.c.b.q;
import a.c.b.r;
import a.f.g;
import a.k;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

/**
 * Drop-down with two options, reply ("1") and publish ("2"). Only the option that is not selected
 * reacts to taps, and each switch reports its new value through callback.
 */
public final class PostReplyPopWindow extends PopupWindow {
    private final a.b_2 windowView$delegate;
    // "1" while the reply option is selected, "2" for publish
    private String order;
    private a.c.a.b_2<? super String, k> callback;
    private final Activity activity;
    private View getWindowView() { return (View) this.windowView$delegate.a(); }
    
    public final a.c.a.b_2<String, k> getCallback() {
        return (a.c.a.b_2<String, k>) this.callback;
    }
    
    public final void setCallback(a.c.a.b_2<? super String, k> callback) {
        j.b(callback, "<set-?>");
        this.callback = callback;
    }
    
    /**
     * Dims the host activity to 0.6 alpha while the popup shows. The dismiss listener restores
     * 1.0, so any way of dismissing undoes the dimming.
     */
    public final void showAt(final View view) {
        j.b(view, "view");
        this.showAsDropDown(view, 0, 0);
        this.applyWindowAlpha(0.6F);
    }
    
    /**
     * Changes the activity window's attributes, not the popup's, so every dim needs a matching
     * restore.
     */
    private final void applyWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        j.a(window, "activity.window");
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        Window window1 = activity.getWindow();
        j.a(window1, "activity.window");
        window1.setAttributes(lp);
    }
    
    /**
     * Only recolours. order keeps its value, so the tap listeners still act on the previous order.
     */
    public final void resetTabs() {
        this.applyPublishColors();
    }
    
    /**
     * T7 marks the selected option and T3 the other. applyReplyColors is the mirror image.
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
        super(-2, -2);
        j.b(activity, "activity");
        j.b(order, "order");
        this.activity = activity;
        this.order = order;
        // Until setCallback is called, taps only switch colours and the value is discarded.
        this.callback = (a.c.a.b_2<? super String, k>) EmptyStringCallback.instance;

        // inflates the popup layout on first access
        final class WindowViewLambda extends a.c.b.k implements a.c.a.a_2 {
            WindowViewLambda() {
                super(0);
            }

            public final View inflateWindowView() {
                return LayoutInflater.from((Context) PostReplyPopWindow.this.activity)
                        .inflate(R.layout.view_post_pop_window, null, false);
            }

            @Override
            public Object q_() {
                return inflateWindowView();
            }
        }
        this.windowView$delegate = a.c_2.a((a.c.a.a_2) new WindowViewLambda());
    
        this.setOnDismissListener((OnDismissListener) new OnDismissListener() {
            @Override
            public final void onDismiss() {
                PostReplyPopWindow.this.applyWindowAlpha(1.0F);
            }
        });
        // Together with the background drawable set below, taps outside the popup can dismiss it.
        this.setOutsideTouchable(true);
        final View view = this.getWindowView();
        // An order of "1" highlights reply. Any other value, not only "2", highlights publish.
        if (j.a((Object) this.order, (Object) "1")) {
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
                // The callback runs before order changes. A repeat tap on the already selected
                // reply option does nothing.
                if (!j.a((Object) PostReplyPopWindow.this.order, (Object) "1")) {
                    PostReplyPopWindow.this.getCallback().a("1");
                    PostReplyPopWindow.this.order = "1";
                    PostReplyPopWindow.this.applyReplyColors();
                }
            }
        });
        ((TextView) view.findViewById(R.id.publishTextView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Publish only reacts while order is "1", so with any other order publish taps are
                // ignored.
                if (j.a((Object) PostReplyPopWindow.this.order, (Object) "1")) {
                    PostReplyPopWindow.this.getCallback().a("2");
                    PostReplyPopWindow.this.order = "2";
                    PostReplyPopWindow.this.applyPublishColors();
                }
            }
        });
        Drawable drawable = (Drawable) new ColorDrawable(ContextCompat.getColor((Context) activity, R.color.transparent));
        this.setBackgroundDrawable(drawable);
        this.setFocusable(true);
    }
    
    static final g[] $$delegatedProperties = {
        (g) r.a(new q(r.a(PostReplyPopWindow.class), "windowView", "getWindowView()Landroid/view/View;"))
    };
}
