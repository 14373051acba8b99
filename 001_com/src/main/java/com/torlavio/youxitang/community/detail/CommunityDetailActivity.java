/*
 * Shows one community post with its comments, and lets the user like it, report it and post
 * comments. The post arrives as a JSON intent extra written by the launcher. It is parsed lazily
 * on first use, and building the presenter triggers that parse. The presenter then drives the
 * screen through the CommunityDetailView callbacks implemented here. The post itself is rendered
 * in a header view at the top of the comment list, and the load-status view lives inside that
 * header. The comment input is an overlay, inflated once and reused, that is placed into
 * sendLayout while it is open.
 */
package com.torlavio.youxitang.community.detail;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.reflect.KProperty;
import kotlin.TuplesKt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.SoftKeyboardHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.TimeFormat;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.net.GsonProvider;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.view.CommentAdapter;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.view.ThreeButtonDialog;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import java.util.HashMap;
import java.util.List;

public final class CommunityDetailActivity extends BaseActivity implements CommunityDetailContract.CommunityDetailView {
    /**
     * Kotlin property descriptors, one for each of the four lazily delegated properties, in the
     * same order as the lazy fields below.
     */
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityDetailActivity.class),
                    "progressDialog", "getProgressDialog()Landroid/app/ProgressDialog;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityDetailActivity.class),
                    "adapter", "getAdapter()Lcom/torlavio/youxitang/detail/view/NewsCommentAdapter;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityDetailActivity.class),
                    "communityItem",
                    "getCommunityItem()Lcom/torlavio/youxitang/community/beans/CommunityItem;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityDetailActivity.class), "presenter",
                    "getPresenter()Lcom/torlavio/youxitang/community/detail/CommunityDetailContract$CommunityDetailPresenter;"))};
    /******************************************************************
     * launcher
     ******************************************************************/
    public static final CommunityDetailLauncher launcher = new CommunityDetailLauncher(null);
    /**
     * Each getter below casts whatever the matching provider's invoke() returns, so provider and
     * getter types must agree.
     */
    private final kotlin.Lazy progressDialog$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0) new ProgressDialogProvider());
    /**
     * The provider is a single shared object, but each Lazy caches the first result, so each
     * activity instance keeps one adapter.
     */
    private final kotlin.Lazy adapter$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0) CommentAdapterProvider.INSTANCE);
    private final kotlin.Lazy communityItem$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0) new CommunityItemProvider());
    /**
     * Built on the first getPresenter call in onCreate. Building it reads communityItem, so the
     * post is parsed then.
     */
    private final kotlin.Lazy presenter$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0) new PresenterProvider());
    /**
     * The header fields start out null and are set by createHeaderView. The view callbacks skip
     * them while they are null.
     */
    private View headerImageView;
    private View headerDividerView;
    /**
     * Taken from the header layout, so it stays null until the header is built in initCommentList.
     */
    private LoadStatusView loadStatusView;
    private TextView commentCountView;
    /**
     * Created on the first cached lookup; maps view ids to the views found for them.
     */
    private HashMap _$_findViewCache;
    /**
     * Inflated on the first showCommentInput and kept afterwards, so typed text survives closing
     * and reopening the overlay.
     */
    private View commentInputView;

    public CommunityDetailActivity() {
    }

    /**
     * May return null if called before the header exists.
     */
    public static final LoadStatusView getLoadStatusViewOf(CommunityDetailActivity activity) {
        return activity.loadStatusView;
    }

    /**
     * Lets listener classes in this package reach the private lazy presenter.
     */
    public static final CommunityDetailContract.CommunityDetailPresenter getPresenterOf(
            CommunityDetailActivity activity) {
        return activity.getPresenter();
    }

    /**
     * Lets ImageClickListener read the same parsed post the header shows.
     */
    public static final CommunityItem getCommunityItemOf(CommunityDetailActivity activity) {
        return activity.getCommunityItem();
    }

    /**
     * The first call creates the dialog; every later call returns that same instance.
     */
    private final ProgressDialog getProgressDialog() {
        return (ProgressDialog) this.progressDialog$delegate.getValue();
    }

    private final CommentAdapter getAdapter() {
        return (CommentAdapter) this.adapter$delegate.getValue();
    }

    /**
     * The intent JSON is parsed only once; later calls return the cached object.
     */
    private final CommunityItem getCommunityItem() {
        return (CommunityItem) this.communityItem$delegate.getValue();
    }

    /**
     * The first call constructs a CommentPresenter with this activity as its view.
     */
    private final CommunityDetailContract.CommunityDetailPresenter getPresenter() {
        return (CommunityDetailContract.CommunityDetailPresenter) this.presenter$delegate.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every lookup below goes through findViewById on
        // it.
        this.setContentView(R.layout.activity_community_detail);

        // The presenter gets its create event as it is added;
        // building it also parses the post from the intent.
        this.presenterLifecycleHelper.addCallback(this.getPresenter());
        // initCommentList must run before bindListeners. It builds the header, which assigns
        // loadStatusView; bindListeners attaches the retry handler only if that field is already
        // set.
        this.initCommentList();
        this.bindListeners();
    }

    /******************************************************************
     * initialize
     ******************************************************************/
    private final void initCommentList() {
        HeaderRecyclerView commentList = (HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList);
        Intrinsics.checkExpressionValueIsNotNull(commentList, "commentList");
        // The layout manager is set before the adapter and header so the list can lay them out.
        commentList.setLayoutManager(new LinearLayoutManager((Context) this));
        HeaderRecyclerView commentListView = (HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList);
        Intrinsics.checkExpressionValueIsNotNull(commentListView, "commentList");
        commentListView.setAdapter(this.getAdapter());
        ((HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList))
                .addHeaderView(this.createHeaderView());
        // An already liked post starts with the pressed icon; otherwise the icon stays as the
        // layout defines it.
        if (this.getCommunityItem().isLike()) {
            ((ImageView) this._$_findCachedViewById(R.id.like)).setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_bottom_global_up_p));
        }

    }

    /**
     * Asks for confirmation before reporting. Confirming only dismisses the dialog and shows a
     * toast; the close and cancel buttons only dismiss it.
     */
    private final void showReportDialog() {
        final ThreeButtonDialog dialog = new ThreeButtonDialog();
        dialog.showInActivity((Activity) this);
        dialog.setContent("是否举报该帖子");
        dialog.setLeftText("否");
        dialog.setRightText("是");
        dialog.setCloseListener((View.OnClickListener) new DialogDismissListener(dialog));
        dialog.setRightListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                dialog.dismiss();
                showToast("举报已受理");
            }
        }));
        dialog.setLeftListener((View.OnClickListener) new DialogCancelListener(dialog));
    }

    private final void bindListeners() {
        // If the status view were still null here, the retry button would never get a handler.
        LoadStatusView statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.setRetryClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    // Re-reads the field when clicked rather than capturing the local value from
                    // binding time.
                    LoadStatusView currentStatusView = getLoadStatusViewOf(CommunityDetailActivity.this);
                    if (currentStatusView != null) {
                        currentStatusView.showLoading();
                    }
                    // Retry switches the status view to loading first, then asks the presenter to
                    // fetch the comments again.
                    getPresenterOf(CommunityDetailActivity.this).reloadComments();
                }
            }));
        }

        ((ImageView) this._$_findCachedViewById(R.id.errorBack))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        // The back button on the error state simply closes the screen.
                        CommunityDetailActivity.this.finish();
                    }
                }));
        ((TextView) this._$_findCachedViewById(R.id.reportTextView))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        showReportDialog();
                    }
                }));
        ((ImageView) this._$_findCachedViewById(R.id.like)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                // When logged out, the click opens the login screen and nothing is liked.
                if (!UserSession.getInstance().isLoggedIn()) {
                    ActivityNav.startActivity((Activity) CommunityDetailActivity.this, LoginActivity.class);
                } else {
                    // The icon switches to pressed straight away, whatever the request's outcome.
                    // Pressing again calls likePost again.
                    getPresenterOf(CommunityDetailActivity.this).likePost();
                    ImageView likeView = (ImageView) CommunityDetailActivity.this._$_findCachedViewById(R.id.like);
                    likeView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_bottom_global_up_p));
                }

            }
        }));
        // Tapping the bottom input bar opens the real comment overlay.
        this._$_findCachedViewById(R.id.inputView).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                showCommentInput();
            }
        }));
        ((HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList))
                .setLoadMoreListener((HeaderRecyclerView.OnLoadMoreListener) (new HeaderRecyclerView.OnLoadMoreListener() {
                    public final void onLoadMore() {
                        // Reaching the end of the list asks the presenter to refresh the comments.
                        getPresenterOf(CommunityDetailActivity.this).refreshComments();
                    }
                }));
    }

    private final void showCommentInput() {
        // The overlay is inflated against sendLayout to get proper layout params but is not
        // attached here; it is added further down on every open.
        if (this.commentInputView == null) {
            this.commentInputView = (View) LayoutInflater.from((Context) this).inflate(R.layout
                    .comment_send_layout, (ViewGroup) (FrameLayout) this._$_findCachedViewById(R.id.sendLayout), false);
            View inputView = this.commentInputView;
            if (inputView != null) {
                EditText commentEdit = (EditText) inputView.findViewById(R.id.comment_edit_text);
                Intrinsics.checkExpressionValueIsNotNull(commentEdit, "it.comment_edit");
                // Input is capped at 500 characters; longer typing or pastes are cut at the limit.
                commentEdit.setFilters(new InputFilter[]{(InputFilter) (new InputFilter.LengthFilter
                        (500))});
                ((TextView) inputView.findViewById(R.id.comment_send_text)).setTextColor
                        (SkinResources.getSkinColor(R.color.T1, (Context) this));
                // The send button starts disabled in the T1 colour, matching what
                // CommentTextWatcher sets for empty text.
                TextView sendView = (TextView) inputView.findViewById(R.id.comment_send_text);
                Intrinsics.checkExpressionValueIsNotNull(sendView, "it.comment_send");
                sendView.setEnabled(false);
                ((TextView) inputView.findViewById(R.id.comment_send_text))
                        .setOnClickListener((View.OnClickListener) new CommentSendListener(inputView, this));
                ((EditText) inputView.findViewById(R.id.comment_edit_text))
                        .addTextChangedListener(new CommentTextWatcher(inputView, this));
                ((TextView) inputView.findViewById(R.id.comment_send_cancel))
                        .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                            public final void onClick(View it) {
                                hideCommentInput();
                            }
                        }));
                // A tap on the overlay itself, rather than on a child that handles its own clicks,
                // closes it the same way as cancel does.
                inputView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        hideCommentInput();
                    }
                }));
            }
        }

        ((FrameLayout) this._$_findCachedViewById(R.id.sendLayout)).removeAllViews();
        // The overlay fills sendLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) this._$_findCachedViewById(R.id.sendLayout)).addView(this.commentInputView, (ViewGroup.LayoutParams) params);
        // The keyboard is requested only after the overlay is attached, so the edit text is on
        // screen.
        SoftKeyboardHelper keyboardHelper = SoftKeyboardHelper.getInstance((Activity) this);
        View inputView = this.commentInputView;
        // The field was assigned above and cannot be null here; the check satisfies Kotlin's
        // non-null rule.
        if (inputView == null) {
            Intrinsics.throwNpe();
        }

        // Focuses the comment field and raises the keyboard for it.
        keyboardHelper
                .showSoftInput((EditText) inputView.findViewById(R.id.comment_edit_text));
    }

    private final void hideCommentInput() {
        // The keyboard is hidden before the overlay is removed. The overlay view is kept, so its
        // text stays unless onCommentSuccess clears it.
        SoftKeyboardHelper.getInstance((Activity) this).hideSoftInput((Activity) this, null);
        ((FrameLayout) this._$_findCachedViewById(R.id.sendLayout)).removeAllViews();
    }

    /******************************************************************
     * ui stuffs
     ******************************************************************/
    private final View createHeaderView() {
        // Inflated with the list as parent so layout params resolve, but not attached;
        // addHeaderView adds it.
        View headerView = LayoutInflater.from((Context) this).inflate(R.layout
                .view_post_detail_header, (ViewGroup) (HeaderRecyclerView) this
                ._$_findCachedViewById(R.id.commentList), false);
        Intrinsics.checkExpressionValueIsNotNull(headerView, "headerView");
        // Kept for showHeader, which makes it visible later.
        this.headerImageView = (View) (ImageView) headerView.findViewById(R.id.imageView3);
        this.headerDividerView = headerView.findViewById(R.id.view12);
        TextView textView = (TextView) headerView
                .findViewById(R.id.postTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "headerView.postTitle");
        textView.setText(this.getCommunityItem().getPostTitle());
        // Glide.with(activity) ties the avatar request to this activity's lifecycle.
        Glide.with((android.support.v4.app.FragmentActivity) this).load(this.getCommunityItem().getAvatar())
                .into((ImageView) ((RoundedImageView) headerView
                        .findViewById(R.id.usetImage)));
        textView = (TextView) headerView.findViewById(R.id
                .userName);
        Intrinsics.checkExpressionValueIsNotNull(textView, "headerView.userName");
        textView.setText(this.getCommunityItem().getNickName());
        textView = (TextView) headerView
                .findViewById(R.id.timeTextView);
        Intrinsics.checkExpressionValueIsNotNull(textView, "headerView.timeTextView");
        textView.setText(TimeFormat.formatTimestampString(this.getCommunityItem().getPublishTime()));
        textView = (TextView) headerView
                .findViewById(R.id.postContent);
        Intrinsics.checkExpressionValueIsNotNull(textView, "headerView.postContent");
        textView.setText(this.getCommunityItem().getContent());
        // Must be assigned before the next call, because showCommentCount does nothing while this
        // field is null.
        this.commentCountView = (TextView) headerView.findViewById(R.id
                .commentCount);
        // A null comment count is shown as "0".
        this.showCommentCount(this.getCommunityItem().getCommentCount() != null ? this.getCommunityItem().getCommentCount() : "0");
        List<String> list = this.getCommunityItem().getPostImg();
        // A null or empty image list hides the whole image area.
        if (list == null || list.isEmpty()) {
            LinearLayout imageLayout = (LinearLayout) headerView
                    .findViewById(R.id.imageLayout);
            Intrinsics.checkExpressionValueIsNotNull(imageLayout, "headerView.imageLayout");
            imageLayout.setVisibility(View.GONE);
        } else {
            // The same cached list read just above, which is already known to be non-null and
            // non-empty. The check only satisfies Kotlin's non-null rule.
            List<String> images = this.getCommunityItem().getPostImg();
            if (images == null) {
                Intrinsics.throwNpe();
            }

            // i is the image's position in the list; for example, the third image's listener gets
            // 2, so the viewer opens on that image.
            int i = 0;
            for (String url : images) {
                ImageView imageView = new ImageView((Context) this);
                // Each image fills the width and takes the height Glide gives it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10 dp gap above each image, converted to pixels for the screen density.
                layoutParams.topMargin = DensityUtil.dpToPx(10.0F, (Context) this);
                ((LinearLayout) headerView.findViewById(R.id
                        .imageLayout)).addView((View) imageView, (ViewGroup.LayoutParams) layoutParams);
                Glide.with((android.support.v4.app.FragmentActivity) this).load(url).into(imageView);
                // The header view is passed along, but the click itself only needs the index and
                // the activity.
                imageView.setOnClickListener((View.OnClickListener) new ImageClickListener(i, this, headerView));
                i++;
            }
        }

        // The status view is inside the header, so the loading, empty and error states appear in
        // the list below the post.
        this.loadStatusView = (LoadStatusView) headerView.findViewById(R.id.statusView);
        return (View) headerView;
    }

    /**
     * Looks each id up once and returns the stored view afterwards. A null result is stored too,
     * but because get then returns null, the lookup is simply repeated on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void showHeader() {
        // Shows the header's image, comment count and divider, skipping any that are not yet
        // assigned.
        View imageView = this.headerImageView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }

        TextView countView = this.commentCountView;
        if (countView != null) {
            countView.setVisibility(View.VISIBLE);
        }

        View dividerView = this.headerDividerView;
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showCommentCount(String count) {
        // A null count throws here before anything is shown.
        Intrinsics.checkParameterIsNotNull(count, "count");
        TextView countView = this.commentCountView;
        if (countView != null) {
            // Adds the count inside full-width parentheses after the label; for example, "12" ends
            // with （12）.
            countView.setText("评论（" + count + '）');
        }

    }

    @Override
    public void addComments(List<? extends CommentInfoBean> comments) {
        Intrinsics.checkParameterIsNotNull(comments, "comments");
        // Replaces the adapter's comments, whereas appendComments below adds them to the end.
        this.getAdapter()
                .setComments((List) comments);
    }

    @Override
    public void scrollToTop() {
        ((HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList)).scrollToPosition(0);
    }

    @Override
    public void showProgress() {
        // The first call creates the dialog through the lazy provider.
        this.getProgressDialog().show();
    }

    @Override
    public void appendComments(List<? extends CommentInfoBean> comments) {
        Intrinsics.checkParameterIsNotNull(comments, "comments");
        this.getAdapter()
                .appendComments((List) comments);
    }

    @Override
    public void hideProgress() {
        this.getProgressDialog().dismiss();
    }

    @Override
    public void showLoading() {
        // Each status method follows the same order: make the view visible, set its content, then
        // switch its state.
        LoadStatusView statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.showLoading();
        }

    }

    @Override
    public void showNoNetwork() {
        LoadStatusView statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            // Sets the no-network image and message before switching to that state.
            statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络连接");
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.showNoNet();
        }

    }

    @Override
    public void showLoadFailed() {
        LoadStatusView statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            // The failed message tells the user to tap to retry, which the retry listener bound in
            // bindListeners handles.
            statusView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败,点击屏幕重试");
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.showFailed();
        }

    }

    @Override
    public void showEmpty() {
        LoadStatusView statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            // The empty state is shown when there are no comments yet.
            statusView.setEmptyContent(R.drawable.zyb_null_non_comment, "沙发还在空缺中，快来抢占");
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.showEmpty();
        }

    }

    /**
     * Clears the list's loading-more flag after a load-more request ends.
     */
    @Override
    public void stopLoadingMore() {
        ((HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList)).setLoadingMore(false);
    }

    /**
     * Tells the list to show its no-more footer.
     */
    @Override
    public void finishLoadMore() {
        ((HeaderRecyclerView) this._$_findCachedViewById(R.id.commentList)).showNoMore();
    }

    @Override
    public void hideLoadStatus() {
        // Hides the status view and also removes its state views, so it no longer shows a stale
        // loading or error state.
        LoadStatusView statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

        statusView = this.loadStatusView;
        if (statusView != null) {
            statusView.removeStateViews();
        }

    }

    @Override
    public void onCommentSuccess() {
        // Clearing the text fires CommentTextWatcher with empty text, which disables the send
        // button again. The overlay is then hidden but kept for the next comment.
        this.showToast("评论成功");
        View inputView = this.commentInputView;
        if (inputView != null) {
            EditText commentEdit = (EditText) inputView.findViewById(R.id.comment_edit_text);
            if (commentEdit != null) {
                commentEdit.setText("");
            }
        }

        this.hideCommentInput();
    }

    @Override
    public void onCommentFailed() {
        // On failure the overlay stays open with the text unchanged, so the user can send again.
        this.showToast("网络不好，请重新发布");
    }

    @Override
    public UserInfoBean getUserInfo() {
        // Throws if the session has no user info, so callers can rely on a non-null result.
        UserSession session = UserSession.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(session, "AppEngine.getInstance()");
        UserInfoBean userInfo = session.getUserInfo();
        Intrinsics.checkExpressionValueIsNotNull(userInfo, "AppEngine.getInstance().userInfo");
        return userInfo;
    }

    /**
     * Single entry point for opening this screen with a post.
     */
    public static final class CommunityDetailLauncher {
        public final void launch(CommunityItem communityItem, Context context) {
            Intrinsics.checkParameterIsNotNull(communityItem, "communityItem");
            Intrinsics.checkParameterIsNotNull(context, "context");
            Pair[] extras = new Pair[1];
            // The post is passed as JSON under a key that CommunityItemProvider reads back; the
            // two keys must match.
            extras[0] = TuplesKt.to("CommunityDetailActivity.key", GsonProvider.getGson().toJson(
                    communityItem));
            // Anko puts the extras into the intent and starts the activity from the given context.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, CommunityDetailActivity.class, extras);
        }

        private CommunityDetailLauncher() {
        }

        /**
         * The constructor with the marker argument is the one used to build the static launcher
         * field with null.
         */
        public CommunityDetailLauncher(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    private final class ProgressDialogProvider extends Lambda implements kotlin.jvm.functions.Function0 {
        ProgressDialogProvider() {
            super(0);
        }

        public final ProgressDialog createDialog() {
            // Uses the activity as context with the LightAlertDialog style; the message is set
            // once here.
            ProgressDialog dialog = new ProgressDialog((Context) CommunityDetailActivity.this, R.style.LightAlertDialog);
            dialog.setMessage("正在发布中");
            return dialog;
        }

        @Override
        public Object invoke() {
            return createDialog();
        }
    }

    private final class CommunityItemProvider extends Lambda implements kotlin.jvm.functions.Function0 {
        CommunityItemProvider() {
            super(0);
        }

        public final CommunityItem parseItem() {
            // Reads the extra under the same key the launcher writes, and turns it back into a
            // CommunityItem with the shared Gson.
            String json = CommunityDetailActivity.this.getIntent().getStringExtra("CommunityDetailActivity.key");
            return GsonProvider.getGson().fromJson(json, CommunityItem.class);
        }

        @Override
        public Object invoke() {
            return parseItem();
        }
    }

    private final class PresenterProvider extends Lambda implements kotlin.jvm.functions.Function0 {
        PresenterProvider() {
            super(0);
        }

        public final CommunityDetailContract.CommunityDetailPresenter createPresenter() {
            // Every presenter gets the same shared model instance.
            CommonModel model = (CommonModel) CommonModelImpl.INSTANCE;
            CommunityDetailContract.CommunityDetailView view = (CommunityDetailContract.CommunityDetailView) CommunityDetailActivity.this;
            CommunityItem item = getCommunityItemOf(CommunityDetailActivity.this);
            // A missing or unparsable post fails here, when the presenter is built during
            // onCreate.
            Intrinsics.checkExpressionValueIsNotNull(item, "communityItem");
            return (CommunityDetailContract.CommunityDetailPresenter) new CommentPresenter(model, view, item);
        }

        @Override
        public Object invoke() {
            return createPresenter();
        }
    }
}
