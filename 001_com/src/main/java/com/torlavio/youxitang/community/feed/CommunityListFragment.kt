/*
 * Shows a game's community posts in a list with a header, acting as the view for a presenter that
 * loads, sorts and likes posts. The presenter is built lazily from the game id in the arguments
 * and calls back into the show, append and update methods, which pass the work on to the adapter,
 * the list's loading footer or the status view. The header holds two filter tabs and a sort label.
 * Clicking them sets the presenter's sortField or sortOrder before calling refresh, so each reload
 * uses the new value.
 */
package com.torlavio.youxitang.community.feed

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evvenix.base.util.DensityUtil
import com.torlavio.youxitang.R
import com.torlavio.youxitang.community.beans.CommunityItem
import com.torlavio.youxitang.community.detail.CommunityDetailActivity
import com.torlavio.youxitang.home.BaseListFragment
import com.torlavio.youxitang.home.LoadStatusView
import com.torlavio.youxitang.network.common.CommonModelImpl
import com.torlavio.youxitang.view.widget.HeaderRecyclerView

class CommunityListFragment : BaseListFragment(), CommunityContract.CommunityListView {

    companion object {
        private const val KEY_GAME_ID = "CommunityListFragment.gameIdKey"

        /**
         * Puts the game id in the arguments bundle so that it is kept when the system recreates
         * the fragment; gameId reads it back.
         */
        fun newInstance(gameId: String): CommunityListFragment {
            val bundle = Bundle()
            bundle.putString(KEY_GAME_ID, gameId)
            val fragment = CommunityListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Uses an empty id if there are no arguments or the key is missing; being lazy, it is first
     * read when the presenter is built.
     */
    private val gameId by lazy {
        arguments?.getString(KEY_GAME_ID) ?: ""
    }

    private val presenter: CommunityContract.Presenter by lazy {
        CommunityListPresenter(CommonModelImpl.INSTANCE, this, gameId)
    }

    private val popWindow by lazy {
        // activity!! throws if the popup is first used while the fragment is detached; the popup
        // starts with the presenter's current sort order.
        PostReplyPopWindow(activity!!, presenter.sortOrder).apply {
            // The label and the presenter's order change before refresh, so the reload uses the
            // chosen order; this refers to the popup.
            setCallback({
                updateSortLabel(it)
                presenter.sortOrder = it
                presenter.refresh()
                this.dismiss()
            })
        }
    }

    /**
     * Inflated against the recycler view without attaching to it, so the header gets that parent's
     * layout params but joins the list only through addHeaderView.
     */
    private val headerView by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_community_list_header,
            contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView),
            false)
    }

    /**
     * Set in setupHeaderListeners; until then updateSortLabel does nothing because of the safe
     * call.
     */
    private var sortByView: TextView? = null

    private lateinit var adapter: CommunityAdapter

    override fun getLayoutId(): Int
        = R.layout.fragement_community_list

    override fun initView(view: View) {
        // The top-margin cast on the next line needs the status view's parent to be a FrameLayout,
        // or it throws ClassCastException.
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).setStatePadding(0, 220, 0, 220)
        (fragmentView.findViewById<LoadStatusView>(R.id.statusView).layoutParams as FrameLayout.LayoutParams).topMargin = DensityUtil.dpToPx(45f,
            context)
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).setBackground(R.color.B2)

        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        adapter = CommunityAdapter(mutableListOf())
        adapter.setItemClickHandler(presenter::onItemClick)
        adapter.setLikeHandler { postId, _ -> presenter.likePost(postId) }
        // Runs before the adapter and header are attached, and its first reads inflate the header
        // and create the presenter through their lazy delegates.
        setupHeaderListeners()
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).adapter = adapter
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).addHeaderView(headerView)
        setupRetryClick()
        // Registers the presenter with the base fragment's lifecycle callbacks.
        addLifecycleCallback(presenter)
    }

    override fun showLoadMore() {
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadingMore(true)
    }

    override fun hideProgress() {
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadingMore(false)
    }

    override fun showNoData() {
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).setEmptyContent(R.drawable.zyb_null_non_information, "还没有讨论的话题")
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).showEmpty()
    }

    /**
     * Resets only the header and popup: the all tab is highlighted, and "2" shows the publish
     * label because only "1" selects the reply label. The presenter's fields keep their values.
     */
    override fun scrollToTop() {
        highlightAllTab()
        popWindow.resetTabs()
        updateSortLabel("2")
    }

    override fun openDetail(data: CommunityItem) {
        context?.let { CommunityDetailActivity.launcher.launch(data, it) }
    }

    override fun showCommentUpdate(id: String) {
        adapter.incrementCommentCount(id)
    }

    /**
     * toMutableList makes a new list, so the adapter gets its own mutable copy and not the
     * caller's list.
     */
    override fun showItems(list: List<CommunityItem>) {
        adapter.replaceItems(list.toMutableList())
    }

    override fun showLikeUpdate(id: String) {
        adapter.markPostLiked(id)
    }

    override fun showNoMore() {
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).showNoMore()
    }

    override fun appendItems(list: List<CommunityItem>) {
        adapter.appendItems(list.toMutableList())
    }

    private fun setupHeaderListeners() {
        // "0" selects the "all" tab, "1" the raiders tab
        if (presenter.sortField == "0") {
            highlightAllTab()
        } else {
            highlightRaidersTab()
        }

        sortByView = headerView.findViewById<TextView>(R.id.sortBy)
        // Shows the label for the presenter's current order; for example, "1" gives the reply
        // label.
        updateSortLabel(presenter.sortOrder)

        headerView.findViewById<TextView>(R.id.allTextView).setOnClickListener {
            presenter.sortField = "0"
            presenter.refresh()
            highlightAllTab()
        }

        headerView.findViewById<TextView>(R.id.raiders).setOnClickListener {
            presenter.sortField = "1"
            presenter.refresh()
            highlightRaidersTab()
        }

        // Toggles the popup, so a click while it is showing closes it.
        headerView.findViewById<TextView>(R.id.sortBy).setOnClickListener {
            if (popWindow.isShowing) {
                popWindow.dismiss()
            } else {
                popWindow.showAt(headerView.findViewById<TextView>(R.id.sortBy))
            }
        }
    }

    private fun setupRetryClick() {
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).setRetryClickListener {
            presenter.refresh()
        }
    }

    /**
     * Any value other than "1", such as "2" or an empty string, shows the publish label.
     */
    private fun updateSortLabel(sortOrder: String) {
        if (sortOrder == "1") {
            sortByView?.text = "按回复"
        } else {
            sortByView?.text = "按发布"
        }
    }

    /**
     * Mirror of highlightRaidersTab: the chosen tab is bold with its indicator visible, and the
     * other is normal with its indicator gone.
     */
    private fun highlightAllTab() {
        headerView.findViewById<TextView>(R.id.allTextView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        headerView.findViewById<View>(R.id.allTabImage).setVisibility(View.VISIBLE)

        headerView.findViewById<TextView>(R.id.raiders).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        headerView.findViewById<View>(R.id.raidersTabImage).setVisibility(View.GONE)
    }

    private fun highlightRaidersTab() {
        headerView.findViewById<TextView>(R.id.allTextView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        headerView.findViewById<View>(R.id.allTabImage).setVisibility(View.GONE)

        headerView.findViewById<TextView>(R.id.raiders).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        headerView.findViewById<View>(R.id.raidersTabImage).setVisibility(View.VISIBLE)
    }

    /**
     * Public entry point that asks the presenter to load more items instead of calling its
     * refresh.
     */
    fun refresh() {
        presenter.loadMore()
    }
}
