/*
 * A full-width, content-height popup inflated from popup_share, whose five buttons each forward to
 * a different method of a PagerView listener. Showing it through showAtLocation can dim the host
 * Activity's window, and dismissing restores full opacity. Outside-touch dismissal and focus are
 * turned on only when the constructor's outsideTouchable flag is true.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.view2.PagerView;

public class SharePopupWindow extends PopupWindow {
    /**
     * The constructor always overwrites this initial value with its argument.
     */
    private boolean outsideTouchable=true;//默认窗口外可触发事件
    private boolean darkenBackground;
    private Activity activity;
    private View.OnClickListener itemClickListener;
    private PagerView shareListener;//分享回调

    public SharePopupWindow(Activity activity,boolean darkenBackground,boolean outsideTouchable){
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity=activity;
        // Must come before initView, which attaches itemClickListener to the buttons. The flags
        // are also set before initView because it reads outsideTouchable.
        initClickListener();
        this.darkenBackground=darkenBackground;
        this.outsideTouchable=outsideTouchable;
        initView();
    }

    private void initView() {
        View contentView= LayoutInflater.from(activity).inflate(R.layout.popup_share,null);
        setContentView(contentView);
        setAnimationStyle(R.style.share_popup_anim);
        if(outsideTouchable){
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable());//必须设置，否则无法禁用事件
        }
        contentView.findViewById(R.id.share_popup_wx).setOnClickListener(itemClickListener);
        contentView.findViewById(R.id.share_popup_friend).setOnClickListener(itemClickListener);
        contentView.findViewById(R.id.share_popup_qq).setOnClickListener(itemClickListener);
        contentView.findViewById(R.id.share_popup_qzone).setOnClickListener(itemClickListener);
        contentView.findViewById(R.id.share_popup_sina).setOnClickListener(itemClickListener);
    }

    /**
     * 窗口发暗或恢复
     * @param darken
     */
    private void setBackgroundAlpha(boolean darken){
        // The alpha attribute fades the whole Activity window: 0.4 when darkening and 1 when
        // restoring. FLAG_DIM_BEHIND is added on both calls.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (darken) {
            params.alpha = 0.4f;
        } else {
            params.alpha = 1f;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    private void initClickListener() {
        itemClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mapping: wx calls onFirstLoad, friend onRefresh, qq onEmpty, qzone onLoadMore
                // and sina onRetry. Taps do nothing while no listener is set.
                switch (v.getId()){
                    case R.id.share_popup_wx:
                        if(shareListener!=null){
                            shareListener.onFirstLoad();
                        }
                        break;
                    case R.id.share_popup_friend:
                        if(shareListener!=null){
                            shareListener.onRefresh();
                        }
                        break;
                    case R.id.share_popup_qq:
                        if(shareListener!=null){
                            shareListener.onEmpty();
                        }
                        break;
                    case R.id.share_popup_qzone:
                        if(shareListener!=null){
                            shareListener.onLoadMore();
                        }
                        break;
                    case R.id.share_popup_sina:
                        if(shareListener!=null){
                            shareListener.onRetry();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setShareListener(PagerView shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, so the window returns to alpha 1 even if it was never darkened.
        setBackgroundAlpha(false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Applied after the popup appears; with darkenBackground false it just sets alpha 1. Only
        // showAtLocation is overridden, so other show methods leave the window as it is.
        setBackgroundAlpha(darkenBackground);
    }
}
