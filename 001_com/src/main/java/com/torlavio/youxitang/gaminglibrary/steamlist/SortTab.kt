/*
 * Shows one Steam game list, picked by the SortType that newInstance stores in the fragment
 * arguments and listType reads back lazily. The fragment is the view half of a
 * SteamLibraryPresenter: initView builds the list and its header, wires the gestures and asks the
 * presenter for the first page. The presenter then drives the screen through replaceGames,
 * appendGames, the refresh and load-more methods, and reads state back through getGames and
 * getCategory. Header toggles, bookmark tabs, the filter popup, pull-to-refresh and retry all end
 * in presenter calls.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evvenix.base.skin.SkinResources
import com.evvenix.base.util.DensityUtil
import com.torlavio.youxitang.R
import com.torlavio.youxitang.gaminglibrary.steam.SortType
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans
import com.torlavio.youxitang.home.BaseListFragment
import com.torlavio.youxitang.home.LoadStatusView
import com.torlavio.youxitang.network.common.CommonModelImpl
import com.torlavio.youxitang.view.widget.HeaderRecyclerView

/**
 * SteamLibrary tab 列表, 不同的listType对应不同列表.
 */

class SortTab : BaseListFragment(), SteamLibraryContract.SteamLibraryView {

     /**
      * Built on first access, which needs a non-null activity. The first access is the
      * setOnSelectListener call in bindHeaderClicks during initView.
      */
     private val popUpWindow: SteamFilterPopup by lazy { SteamFilterPopup(activity!!) }

    /**
     * Needs the bundle set by newInstance. A fragment created any other way throws on the
     * arguments!! when listType is first read.
     */
    private val listType: SortType by lazy { arguments!!.getSerializable(key) as SortType }

    /**
     * Lazy, so the presenter is created here the first time onCreate touches it.
     */
    private val presenter: SteamLibraryContract.Presenter by lazy { SteamLibraryPresenter(this, CommonModelImpl.INSTANCE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addLifecycleCallback(this.presenter)
    }

    /**
     * Uses a hard cast to SteamListAdapter, so an adapter of any other type throws here. getGames
     * uses a safe cast instead.
     */
    override fun replaceGames(games: List<SteamListBeans>) {
        (contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).realAdapter as SteamListAdapter).replaceItems(games)
    }

    /**
     * Only turns the swipe gesture on or off. showContent and hideRefreshing drive the spinner
     * itself.
     */
    override fun setRefreshing(enabled: Boolean) {
        contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = enabled
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_steam_gaming_library_list
    }

    override fun showContent() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
    }

    /**
     * Returns a new empty list when the adapter is not a SteamListAdapter, so callers never get
     * null.
     */
    override fun getGames(): List<SteamListBeans> {
        return (contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList)
                .realAdapter as? SteamListAdapter)?.items ?: arrayListOf()
    }

    /**
     * Clearing the loading flag lets a later scroll ask for the same page again.
     */
    override fun showLoadMoreError() {
        contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).setLoadingMore(false)
    }

    override fun showNoMoreData() {
        contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).showNoMore()
    }

    override fun hideRefreshing() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
    }

    override fun getCategory(): SortType {
        return this.listType
    }

    /**
     * 初始化View.
     *
     */
    override fun initView(view: View) {
        // DISCOUNT lists move the status view down by 64dp instead of 32dp. Their header shows the
        // extra discountLayout row, which createHeaderView makes visible.
        if (listType == SortType.DISCOUNT) {
            val layoutParam = fragmentView.findViewById<LoadStatusView>(R.id.statusView).layoutParams as FrameLayout.LayoutParams
            layoutParam.topMargin = DensityUtil.dpToPx(64f,context)
        }else{
            val layoutParam = fragmentView.findViewById<LoadStatusView>(R.id.statusView).layoutParams as FrameLayout.LayoutParams
            layoutParam.topMargin = DensityUtil.dpToPx(32f,context)
        }
        contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).layoutManager = LinearLayoutManager(context)
        // Both branches install the same kind of adapter with an empty list. Items arrive later
        // through replaceGames or appendGames.
        if (listType == SortType.NEW) {
            contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).adapter = SteamListAdapter(arrayListOf())
        } else {
            contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).adapter = SteamListAdapter(arrayListOf())
        }
        // The header is added before the first load, so results are listed beneath it.
        contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).addHeaderView(createHeaderView())
        presenter.loadGames()
        // Each load-more request goes to the presenter. appendGames or showLoadMoreError then
        // clears the loading flag.
        view.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).setLoadMoreListener {
            presenter.loadMoreGames()
        }
        contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            presenter.loadGames()
        }
        (contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)).isEnabled = false
        setRetryAction { presenter.loadGames() }
    }

    override fun appendGames(games: List<SteamListBeans>) {
        (contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).realAdapter as SteamListAdapter).addItems(games)
        contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList).setLoadingMore(false)
    }

    private fun createHeaderView(): View {
        // Passes the list as parent so layout params resolve, but does not attach the header,
        // because addHeaderView attaches it.
        val headerView = LayoutInflater.from(context).inflate(R.layout.view_steam_library_header, contentView.findViewById<HeaderRecyclerView>(R.id.steamLibraryList), false)
        if (listType == SortType.DISCOUNT) {
            headerView.findViewById<LinearLayout>(R.id.discountLayout).visibility = View.VISIBLE
        }
        bindHeaderClicks(headerView)
        // Stretches the top row to the full screen width, measured from the activity.
        headerView.findViewById<LinearLayout>(R.id.topView).layoutParams.width = DensityUtil.getScreenWidth(activity)
        return headerView
    }

    private fun bindHeaderClicks(header: View) {
        // The ImageView tag holds the toggle state, and a null tag counts as off. For example, the
        // first click finds tag null, sets the pressed icon and tag true, and sends true. The next
        // click finds true, restores the other icon, stores false and sends false.
        header.findViewById<FrameLayout>(R.id.filterShowChines).setOnClickListener {
            val chineseImageView = header.findViewById<ImageView>(R.id.filterShowChinseView)
            var openChinese = true
            if ((chineseImageView.tag != null && chineseImageView.tag as Boolean)) {
                chineseImageView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxt_choice_d_ic))
                chineseImageView.tag = false
                openChinese = false
            } else {
                chineseImageView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxt_choice_p_ic))
                chineseImageView.tag = true
            }
            presenter.onChineseOnlyChanged(openChinese)
        }
        // Same tag-based toggle as the Chinese filter, reported through onHasDlcChanged.
        header.findViewById<FrameLayout>(R.id.filterShowDLC).setOnClickListener {
            val dlcImageView = header.findViewById<ImageView>(R.id.filterShowDLCView)
            var openDLC = true
            if ((dlcImageView.tag != null && dlcImageView.tag as Boolean)) {
                dlcImageView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxt_choice_d_ic))
                dlcImageView.tag = false
                openDLC = false
            } else {
                dlcImageView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxt_choice_p_ic))
                dlcImageView.tag = true
            }
            presenter.onHasDlcChanged(openDLC)
        }

        // The four bookmark tabs share one handler. It first resets every tab to the B10
        // background and T1 text, then highlights the clicked tab with T7 text on a transparent
        // background. Resetting after the highlight would wipe it out. The tab's tag is passed to
        // onBookmarkSelected only when it is a String.
        header.findViewById<TextView>(R.id.textPromotions).setOnClickListener(ClickCallbackListener { view ->
            setTabBackgrounds(header)
            setTabTextColors(header)
            (view as? TextView)?.setTextColor(SkinResources.getSkinColor(R.color.T7,context))
            view.setBackgroundColor(Color.TRANSPARENT)
            (view.tag as? String)?.let(presenter::onBookmarkSelected)
        })

        header.findViewById<TextView>(R.id.textToday).setOnClickListener(ClickCallbackListener { view ->
            setTabBackgrounds(header)
            setTabTextColors(header)
            (view as? TextView)?.setTextColor(SkinResources.getSkinColor(R.color.T7,context))
            view.setBackgroundColor(Color.TRANSPARENT)
            (view.tag as? String)?.let(presenter::onBookmarkSelected)
        })

        header.findViewById<TextView>(R.id.textWeekly).setOnClickListener(ClickCallbackListener { view ->
            setTabBackgrounds(header)
            setTabTextColors(header)
            (view as? TextView)?.setTextColor(SkinResources.getSkinColor(R.color.T7,context))
            view.setBackgroundColor(Color.TRANSPARENT)
            (view.tag as? String)?.let(presenter::onBookmarkSelected)
        })

        header.findViewById<TextView>(R.id.textFree).setOnClickListener(ClickCallbackListener { view ->
            setTabBackgrounds(header)
            setTabTextColors(header)
            (view as? TextView)?.setTextColor(SkinResources.getSkinColor(R.color.T7,context))
            view.setBackgroundColor(Color.TRANSPARENT)
            (view.tag as? String)?.let(presenter::onBookmarkSelected)
        })
        // The button toggles the popup, which opens below the header's line view.
        header.findViewById<FrameLayout>(R.id.showFilterWindowButton).setOnClickListener {
            if (popUpWindow.isShowing){
                popUpWindow.dismiss()
            }
            else{
                popUpWindow.showBelow(header.findViewById<View>(R.id.line))
            }
        }

        // Popup selections go straight to the presenter.
        popUpWindow.setOnSelectListener(presenter::onFilterTagsLoaded)
    }

    /**
     * Gives all four tabs the unselected background before the clicked one is highlighted.
     */
    private fun setTabBackgrounds(view: View) {
        view.findViewById<TextView>(R.id.textPromotions).setBackgroundColor(SkinResources.getSkinColor(R.color.B10,context))
        view.findViewById<TextView>(R.id.textToday).setBackgroundColor(SkinResources.getSkinColor(R.color.B10,context))
        view.findViewById<TextView>(R.id.textWeekly).setBackgroundColor(SkinResources.getSkinColor(R.color.B10,context))
        view.findViewById<TextView>(R.id.textFree).setBackgroundColor(SkinResources.getSkinColor(R.color.B10,context))
    }

    /**
     * Gives all four tabs the unselected text color before the clicked one gets T7.
     */
    private fun setTabTextColors(view: View) {
        view.findViewById<TextView>(R.id.textPromotions).setTextColor(SkinResources.getSkinColor(R.color.T1,context))
        view.findViewById<TextView>(R.id.textToday).setTextColor(SkinResources.getSkinColor(R.color.T1,context))
        view.findViewById<TextView>(R.id.textWeekly).setTextColor(SkinResources.getSkinColor(R.color.T1,context))
        view.findViewById<TextView>(R.id.textFree).setTextColor(SkinResources.getSkinColor(R.color.T1,context))
    }

    companion object SortTabFactory {

        /**
         * Shared by newInstance, which writes the type, and listType, which reads it back.
         */
        private val key = "SteamGamingLibraryListFragment.key"

        /**
         * Puts the SortType into the arguments bundle. This is the only shown way to set the value
         * that listType reads.
         */
        fun newInstance(steamGamingListType: SortType): SortTab {
            val bundle = Bundle()
            bundle.putSerializable(key, steamGamingListType)
            val fragment = SortTab()
            fragment.arguments = bundle
            return fragment
        }
    }

}
