/*
 * Shows one game collection as a list with a detail header and a footer comment button. The id is
 * read from arguments in onCreate, the presenter is built in onCreateView, and onViewCreated
 * starts the first load. The presenter then drives the screen through showDetail, showList,
 * showFooter, showEmpty and showError. Each onResume fetches the comment count, which fills the
 * footer button once the footer exists. Vertical scrolling is summed and passed with the loaded
 * detail to an optional ScrollListener.
 */
package com.torlavio.youxitang.game;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.collection.bean.GameCollectionBean;
import com.torlavio.youxitang.collection.comment.CollectionCommentActivity;
import com.torlavio.youxitang.collection.detail.CollectionDetailPresenter;
import com.torlavio.youxitang.collection.detail.CollectionHeaderView;
import com.torlavio.youxitang.detail.view2.CommentCountView;
import com.torlavio.youxitang.detail.bean.CommentCounterBean;
import com.torlavio.youxitang.detail.api.CommentCounter;
import com.torlavio.youxitang.game.bean.GameListDetailBean;
import com.torlavio.youxitang.home.GameCollectionAdapter;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import java.util.List;

public class CollectionDetailFragment extends BaseFragment implements View.OnClickListener, CollectionDetailContract.CollectionDetailView {
    private GameCollectionAdapter adapter;
    private LoadStatusView statusView;
    private HeaderRecyclerView recyclerView;

    /**
     * Created in onCreateView, so loadList must not run before then.
     */
    private CollectionDetailPresenter presenter;
    private CollectionHeaderView headerAdapter;
    /**
     * Stays null until the first count fetch returns; updateCommentButton treats null as no
     * comments.
     */
    private CommentCounterBean.Data commentCounter;
    /**
     * Set on each showFooter call and read when the comment button is tapped, so the cover image
     * comes from the latest detail.
     */
    private CollectionDetailBean collectionDetail;

    /**
     * Null when the fragment was created without arguments; it is passed as-is to the presenter,
     * the comment counter and the comment screen.
     */
    private String collectionId;

    /**
     * Null until showFooter inflates the footer. Counts that arrive earlier are stored, then
     * applied when the footer calls updateCommentButton.
     */
    private TextView commentButton;

    private ScrollListener scrollListener;
    /**
     * The running sum of dy since the fragment was created; nothing in this class resets it.
     */
    private int scrollOffset = 0;

    /**
     * Inflated and added only once; later showFooter calls only replace collectionDetail.
     */
    private View footerView;

    private void applyBottomColor(GameCollectionBean.Style style) {
        try {
            Color.parseColor("#" + style.getBottom_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No counter, an empty string or "0" shows the plain label. A count of 10000 or more goes
     * through CommonUtil.formatNumber, for example 12345. A count of 1 to 9999 is shown as is, so
     * 42 gives 讨论专辑（42）. A negative count matches no branch and leaves the text unchanged.
     */
    private void updateCommentButton() {
        if (commentButton != null) {
            if (commentCounter == null || TextUtils.isEmpty(commentCounter.getComment_count())
                    || "0".equals(commentCounter.getComment_count())) {
                commentButton.setText("讨论专辑");
            } else {
                int count = Integer.valueOf(commentCounter.getComment_count());
                if (count >= 10000) {
                    commentButton.setText("讨论专辑（" + CommonUtil.formatNumber(count) + "）");
                } else if (count > 0) {
                    commentButton.setText("讨论专辑（" + String.valueOf(count) + "）");
                }
            }
        }
    }

    /**
     * A new counter is made on each call; errors are ignored, and a result is stored before the
     * label is refreshed.
     */
    private void loadCommentCount() {
        CommentCounter counter = new CommentCounter();
        counter.setCallback(new CommentCountView() {
            @Override
            public void showError(int errorCode, String message) {

            }

            @Override
            public void showCommentCount(CommentCounterBean bean) {
                commentCounter = bean.getData();
                updateCommentButton();
            }
        });
        counter.fetchCommentCount(collectionId, "2");
    }

    private void initViews(View view) {
        statusView = view.findViewById(R.id.status_view);
        recyclerView = view.findViewById(R.id.home_recycle);
        adapter = new GameCollectionAdapter(getActivity(), 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the content scrolls up, so the sum grows as the user moves
                // down the list.
                scrollOffset += dy;
                if (scrollListener != null) {
                    scrollListener.onScrolled(scrollOffset);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means the container's layout params are not applied to the
        // root view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collection_detail_list, null, false);
        initViews(view);

        presenter = new CollectionDetailPresenter(CommonModelImpl.INSTANCE, this);
        addLifecycleCallback(presenter);

        return view;
    }

    /**
     * Clears other state views before showing the empty page.
     */
    @Override
    public void showEmpty() {
        statusView.removeStateViews();
        statusView.setEmptyContent(R.drawable.zyb_null_non_news, "暂无相关情报");
        statusView.showEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            collectionId = bundle.getString("id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the views and presenter used by loadList already exist.
        loadList(true);
    }

    @Override
    public void showDetail(CollectionDetailBean detail) {
        // The header is added once and bound again on each detail, so reloads do not stack
        // headers.
        if (headerAdapter == null) {
            headerAdapter = new CollectionHeaderView(getContext());
            recyclerView.addHeaderView(headerAdapter);
        }
        headerAdapter.bind(detail);

        if (scrollListener != null) {
            scrollListener.onDetailLoaded(detail);
        }
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void loadList(boolean refresh) {
        // There are three cases. A refresh while offline with no items shows the no-network page.
        // Any other offline call only stops the load-more spinner and keeps the current rows, as
        // in an offline pull-to-refresh with five rows shown. When online, the loading view is
        // shown and the presenter is asked for the page.
        if (refresh && !NetworkUtil.isNetworkAvailable(getActivity())&&adapter.getItemCount() == 0) {
            statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
            statusView.showNoNet();
        } else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            recyclerView.setLoadingMore(false);
        } else {
            statusView.showLoading();
            presenter.loadCollection(refresh, collectionId);
        }
    }

    @Override
    public void showList(boolean refresh, CollectionDetailBean obj) {
        List<GameListDetailBean.Data> list = obj.getGame_list();
        GameCollectionBean.Style style = obj.getGame_collection().getStyle();
        applyBottomColor(style);

        statusView.removeStateViews();
        // A refresh replaces both the style and the items, while a later page is appended. An
        // empty later page marks the end of the list.
        if (refresh) {
            adapter.setStyle(obj.getGame_collection().getStyle());
            adapter.setItems(list);
        } else {
            recyclerView.setLoadingMore(false);
            adapter.appendItems(list);
            if (list.size() <= 0) {
                recyclerView.showNoMore();
            }
        }
    }

    @Override
    public void showError() {
        recyclerView.setLoadingMore(false);

        // Retrying reloads from the first page, not the page that failed.
        statusView.setRetryClickListener(view -> loadList(true));
        statusView.setFailedContent(R.drawable.zyb_null_load_failed, "游戏列表加载失败,点击重新加载");
        statusView.showFailed();
    }

    @Override
    public void showFooter(CollectionDetailBean detail) {
        // Stored before the null check so that the click handler always reads the latest detail.
        this.collectionDetail = detail;

        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_collection_footer, null);
            final GameCollectionBean.Style style = detail.getGame_collection().getStyle();

            LinearLayout rootView = footerView.findViewById(R.id.root_view);
            commentButton = footerView.findViewById(R.id.btn_comment);
            // Called right away so that a count fetched before the footer existed is shown.
            updateCommentButton();

            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // The footer is sized to the full screen width and 146dp high.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = DensityUtil.dpToPx(146, getActivity());
            rootView.setLayoutParams(lp);

            // The style colours are hex strings without a leading '#', which is added here. If any
            // parse fails, the remaining styling lines are skipped and the layout's defaults stay.
            try {
                rootView.setBackgroundColor(Color.parseColor("#" + style.getBottom_color()));
                commentButton.setTextColor(Color.parseColor("#" + style.getTitle_color()));

                int borderColor = Color.parseColor("#" + style.getTitle_color());
                GradientDrawable btnDrawable = new GradientDrawable();
                // GradientDrawable takes pixels, so the radius of 8 and the stroke of 1 do not
                // scale with density.
                btnDrawable.setCornerRadius(8);
                btnDrawable.setStroke(1, borderColor);
                commentButton.setBackgroundDrawable(btnDrawable);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap event before opening the comment screen with the collection id
                    // and the current cover image.
                    EventUtil.logEvent(getContext(), getString(R.string.umeng_a_yxtj_collection_talk_id),
                            getString(R.string.umeng_a_yxtj_collection_talk_event));
                    Bundle bundle = new Bundle();
                    bundle.putString("id", collectionId);
                    bundle.putString("cover_image", collectionDetail.getGame_collection().getTop_image_url());
                    ActivityNav.startActivity(getActivity(), CollectionCommentActivity.class, bundle);
                }
            });
            recyclerView.addFooterView(footerView);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Refetched on every resume, for example after returning from the comment screen, so the
        // button's count stays current.
        loadCommentCount();
    }


    /**
     * Receives the total vertical scroll after each scroll event and the detail each time it is
     * bound.
     */
    public interface ScrollListener {
        void onScrolled(int totalScrolled);

        void onDetailLoaded(CollectionDetailBean detail);
    }
}
