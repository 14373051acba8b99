/*
 * Base DialogFragment that lays out a title, a message, an optional custom view or list, and up to
 * three buttons from the shared sdl_dialog layout. onCreateView hands a fresh AlertBuilder to the
 * subclass's buildContent, which fills it through chained setters, and the builder's build() then
 * inflates and fills the layout. onCreateDialog supplies a Dialog in the SDL_Dialog style and
 * registers this fragment as its show listener. When the dialog shows, the fragment compares the
 * scroll view's height with its content and shows either a divider above the buttons or a bottom
 * spacer. An optional cancelable_oto argument decides whether a touch outside the dialog closes
 * it.
 */
package com.torlavio.youxitang.home.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;

/**
 * 对话框起始基类
 */
public abstract class BaseAlertDialog extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Subclasses set the title, buttons or custom view on the given builder and return it.
     * onCreateView calls build() on the returned value, so it must be a builder.
     */
    protected abstract BaseAlertDialog.AlertBuilder buildContent(BaseAlertDialog.AlertBuilder builder);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the context, and the container is passed on so the inflated
        // layout gets proper layout params.
        BaseAlertDialog.AlertBuilder builder = new BaseAlertDialog.AlertBuilder(getActivity(), inflater, container);
        return buildContent(builder).build();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 对话框主题
        Dialog dialog = new Dialog(getActivity(), R.style.SDL_Dialog);
        Bundle args = getArguments();
        // Without arguments the dialog keeps its default outside-touch behaviour. With arguments,
        // a missing cancelable_oto key reads as false.
        if (args != null) {
            // 控件以外的触摸事件
            dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_oto"));
        }
        // Registering the fragment makes onShow run once the dialog is shown, which is where the
        // button divider is chosen.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, the dialog's dismiss message is cleared before the view is torn
        // down, so that teardown does not deliver a dismiss.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (getView() != null) {
            // The scroll view wraps the message and custom content, and its measured size decides
            // between the divider and the spacer.
            ScrollView sv = (ScrollView) getView().findViewById(R.id.sdl_scrollview);
            boolean contentScrollable = isContentScrollable(sv);
            updateButtonDividers(contentScrollable);
        }
    }

    /**
     * There are three cases. With both button rows gone, the divider and spacer are hidden too.
     * With buttons and scrollable content, the divider shows and the spacer hides. With buttons
     * and content that fits, the spacer shows and the divider hides.
     */
    private void updateButtonDividers(boolean contentScrollable) {
        if (getView() != null) {
            View buttonDivider = getView().findViewById(R.id.sdl_button_divider);
            View buttonsBottomSpace = getView().findViewById(R.id.sdl_buttons_bottom_space);
            View defButtons = getView().findViewById(R.id.sdl_buttons_default);
            View stckButtons = getView().findViewById(R.id.sdl_buttons_stacked);
            if (defButtons.getVisibility() == View.GONE && stckButtons.getVisibility() == View.GONE) {
                buttonDivider.setVisibility(View.GONE);
                buttonsBottomSpace.setVisibility(View.GONE);
            } else if (contentScrollable) {
                buttonDivider.setVisibility(View.VISIBLE);
                buttonsBottomSpace.setVisibility(View.GONE);
            } else {
                buttonDivider.setVisibility(View.GONE);
                buttonsBottomSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Content counts as scrollable only when the first child is taller than the scroll view. For
     * example, a 300px scroll view holding a 450px child gives true, and an empty scroll view
     * gives false.
     */
    boolean isContentScrollable(ScrollView sv) {
        if (sv.getChildCount() == 0) {
            return false;
        }
        int childHeight = sv.getChildAt(0).getMeasuredHeight();
        return sv.getMeasuredHeight() < childHeight;
    }

    /**
     * 控件构建类
     */
    protected static class AlertBuilder {

        // 基础布局
        private final Context context;
        private final ViewGroup parent;
        private final LayoutInflater inflater;
        // 标题
        private CharSequence title = null;
        private CharSequence message;
        // 自定义的布局
        private View customView;
        // 正/中立/负的监听类
        private View.OnClickListener positiveListener;
        private View.OnClickListener neutralListener;
        private View.OnClickListener negativeListener;
        // 正/中立/负的标题
        private CharSequence positiveText;
        private CharSequence neutralText;
        private CharSequence negativeText;
        // List方式展示时的相关属性
        private ListAdapter adapter;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * List position to select once an adapter is set. build() skips the selection only for -1,
         * and the field starts at 0.
         */
        private int selectedItem;

        public AlertBuilder(Context context, LayoutInflater inflater, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
            this.inflater = inflater;
        }

        /**
         * Configure a click listener for a button.
         *
         * @param btn    Button to set up
         * @param txt    Button text to set
         * @param action Button action to set
         */
        private void setButton(Button btn, CharSequence txt, View.OnClickListener action) {
            // A null label hides the button. A listener is attached only when one is given, so a
            // null listener leaves the button without a click handler.
            setTextOrHide(btn, txt);
            if (action != null) {
                btn.setOnClickListener(action);
            }
        }

        /**
         * Padding depends on which of title and message are non-empty, with 24dp as the normal
         * value and 16dp as the small one. With both present, the title gets 24dp on top and 16dp
         * below, and the message gets 0 on top. With only a message, it gets 16dp top and bottom.
         * With only a title, it gets 24dp on top and 16dp below. With both empty, no padding
         * changes.
         */
        private void applyPadding(TextView title, TextView message) {
            int NORMAL_PADDING = DensityUtil.dpToPx(24, context);
            int SMALL_PADDING = DensityUtil.dpToPx(16, context);

            // Emptiness is tested here, while setTextOrHide tests only for null. So an empty but
            // non-null title stays visible but does not get the title padding.
            if (!TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.message)) {
                title.setPadding(NORMAL_PADDING, NORMAL_PADDING, NORMAL_PADDING, SMALL_PADDING);
                message.setPadding(NORMAL_PADDING, 0, NORMAL_PADDING, SMALL_PADDING);
            } else if (TextUtils.isEmpty(this.title)) {
                message.setPadding(NORMAL_PADDING, SMALL_PADDING, NORMAL_PADDING, SMALL_PADDING);
            } else if (TextUtils.isEmpty(this.message)) {
                title.setPadding(NORMAL_PADDING, NORMAL_PADDING, NORMAL_PADDING, SMALL_PADDING);
            }
        }

        /**
         * If {@code text} is non-null, it will be used as the TextView's text. Otherwise, the
         * TextView's visibility will be set to GONE.
         *
         * @param tv   TextView to setText or hide
         * @param text Text to use, or null
         */
        private void setTextOrHide(TextView tv, CharSequence text) {
            if (text != null) {
                tv.setText(text);
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        /**
         * Any single label longer than 12 characters moves all three buttons to the stacked row.
         */
        private boolean hasLongText() {
            return (isLongText(positiveText) || isLongText(negativeText) || isLongText(neutralText));
        }

        private boolean isLongText(CharSequence text) {
            // A 12-character label is not long and a 13-character one is. Null is never long.
            return text != null && text.length() > 12;
        }

        /**
         * @return 控件对象
         */
        public View build() {
            // The layout is inflated against the parent but not attached, and onCreateView returns
            // it as the fragment's view.
            LinearLayout root = (LinearLayout) inflater.inflate(R.layout.sdl_dialog, parent, false);

            TextView title = (TextView) root.findViewById(R.id.sdl_title);
            TextView message = (TextView) root.findViewById(R.id.sdl_message);
            FrameLayout custom = (FrameLayout) root.findViewById(R.id.sdl_custom);
            Button btnPos = (Button) root.findViewById(R.id.sdl_button_positive);
            Button btnNeg = (Button) root.findViewById(R.id.sdl_button_negative);
            Button btnNeu = (Button) root.findViewById(R.id.sdl_button_neutral);
            Button btnPosStacked = (Button) root.findViewById(R.id.sdl_button_positive_stacked);
            Button btnNegStacked = (Button) root.findViewById(R.id.sdl_button_negative_stacked);
            Button btnNeuStacked = (Button) root.findViewById(R.id.sdl_button_neutral_stacked);
            View defButtons = root.findViewById(R.id.sdl_buttons_default);
            View stckButtons = root.findViewById(R.id.sdl_buttons_stacked);
            ListView list = (ListView) root.findViewById(R.id.sdl_list);

            // Set the title and content text views, if non-null
            setTextOrHide(title, this.title);
            setTextOrHide(message, this.message);
            applyPadding(title, message);

            // Add the custom view, if exists
            if (customView != null) {
                // The custom view goes into the sdl_custom frame. addView rejects a view that
                // already has a parent.
                custom.addView(customView);
            }

            // Add the ListView adapter if exists
            if (adapter != null) {
                list.setAdapter(adapter);
                list.setOnItemClickListener(itemClickListener);

                // The selection is applied only inside the adapter branch, so without an adapter
                // selectedItem has no effect.
                if (selectedItem != -1) {
                    list.setSelection(selectedItem);
                }
            }

            // Buttons - determine if we should stack them
            if (hasLongText()) {
                // 设置按钮长字体模式
                setButton(btnPosStacked, positiveText, positiveListener);
                setButton(btnNegStacked, negativeText, negativeListener);
                setButton(btnNeuStacked, neutralText, neutralListener);
                // Exactly one of the two button rows is visible after this branch, and onShow
                // later checks both rows' visibility.
                defButtons.setVisibility(View.GONE);
                stckButtons.setVisibility(View.VISIBLE);
            } else {
                setButton(btnPos, positiveText, positiveListener);
                setButton(btnNeg, negativeText, negativeListener);
                setButton(btnNeu, neutralText, neutralListener);
                defButtons.setVisibility(View.VISIBLE);
                stckButtons.setVisibility(View.GONE);
            }

            // 如果所有按钮全部为空时，隐藏默认区域按钮栏位
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(neutralText)) {
                // When all three texts are empty, no label is long, so the stacked row is already
                // hidden. Hiding the default row as well leaves both rows gone, and onShow then
                // hides the divider and spacer too.
                defButtons.setVisibility(View.GONE);
            }
            return root;
        }

        /**
         * Added into the custom frame by build(). A subclass must set it before returning from
         * buildContent.
         */
        public AlertBuilder setCustomView(View v) {
            this.customView = v;
            return this;
        }

        public AlertBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The label and listener take effect only in build(). A null label hides the button there.
         */
        public AlertBuilder setPositiveButton(CharSequence label, View.OnClickListener listener) {
            positiveText = label;
            positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(CharSequence label, View.OnClickListener listener) {
            negativeText = label;
            negativeListener = listener;
            return this;
        }

        public AlertBuilder setNeutralButton(CharSequence label, View.OnClickListener listener) {
            neutralText = label;
            neutralListener = listener;
            return this;
        }
    }
}
