/*
 * Shows a paged list of mobile games for one category key, passed in through newInstance's
 * arguments bundle. All loading goes through fetchGames: initView, pull-to-refresh and retry start
 * again from cursor "0", while load-more sends the stored pageId. pageId is shared state, and the
 * check "isFirst and pageId is 0" decides whether a result shows a full-screen state (loading, no
 * data, failed, no network) or only stops the list spinners. disposable holds the single in-flight
 * request, and it is disposed before each new fetch and in onDestroyView.
 */
package com.torlavio.youxitang.gaminglibrary.mobile

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.evvenix.net.retrofit.error.ApiErrorType
import com.evvenix.net.retrofit.error.ApiException
import com.torlavio.youxitang.R
import com.torlavio.youxitang.gaminglibrary.beans.MoreMobileGameBean
import com.torlavio.youxitang.home.BaseListFragment
import com.torlavio.youxitang.network.common.CommonModel
import com.torlavio.youxitang.network.common.CommonModelImpl
import com.torlavio.youxitang.view.widget.HeaderRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileMoreFragment : BaseListFragment() {
    private val commonModel: CommonModel = CommonModelImpl.INSTANCE as CommonModel
    /**
     * Read lazily on first use. The !! throws if the fragment was built without arguments, and the
     * key must match the one newInstance writes.
     */
    private val categoryKey: String by lazy {
        arguments!!.getString("MobileMoreActivity.key")
    }

    /**
     * Holds the paging cursor, the id of the last item in the latest non-empty page; "0" means no
     * page has been received yet.
     */
    private var pageId: String = "0"
    private var disposable: Disposable? = null
    /**
     * Assigned only when a first-page fetch returns items; appendGames depends on that having
     * happened.
     */
    private lateinit var listAdapter: MoreGameAdapter

    /**
     * Each refresh builds a new adapter over a mutable copy of the page, replacing the old list
     * rather than clearing it.
     */
    private fun setupAdapter(list: List<MoreMobileGameBean>) {
        val recyclerView = contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView)
        listAdapter = MoreGameAdapter(list.toMutableList())
        recyclerView.adapter = listAdapter
    }

    private fun fetchGames(isFirst: Boolean) {
        // Cancels any in-flight page so that a refresh and a load-more never both deliver results.
        // A load-more cut off by a refresh ends here, so the list can load more again.
        disposeRequest()
        if (isFirst) {
            contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadingMore(false)
        }
        // showLoading runs only for the very first load, not for a pull-to-refresh after a cursor
        // exists.
        if (isFirst && "0" == pageId) {
            showLoading()
        }
        // A refresh always asks for cursor "0" whatever pageId holds; only load-more sends the
        // stored cursor.
        disposable = commonModel.fetchGameMoreList(categoryKey, null, if (isFirst) "0" else pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.data != null) {
                        // An empty page ends the list, and pageId stays unchanged. An empty first
                        // load has no list yet and shows the empty state.
                        if (result.data.isEmpty()) {
                            contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                            if (isFirst && "0" == pageId) {
                                showNoData()
                            } else {
                                contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).showNoMore()
                            }
                        } else {
                            hideLoading()
                            contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                            // Only a load-more with an existing cursor clears the loading-more
                            // flag here; a refresh already cleared it before the request.
                            if (!isFirst && "0" != pageId) {
                                contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadingMore(false)
                            }
                            if (isFirst) {
                                setupAdapter(result.data)
                            } else {
                                appendGames(result.data)
                            }
                            // A page shorter than list_size ends the list: list_size 20 with 12
                            // items shows the no-more footer, while 20 items leaves load-more
                            // enabled.
                            if (result.data.size < result.list_size) {
                                contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).showNoMore()
                            }
                            // A last item with a null id resets pageId to "0", so later failures
                            // are treated as if nothing had loaded.
                            pageId = (result.data.last().id) ?: "0"
                        }
                    } else {
                        // With null data, only a first load with no cursor shows the failure
                        // screen; otherwise just the spinners stop.
                        contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                        if (isFirst && "0" == pageId) {
                            showFailed()
                        }
                        if (!isFirst && "0" != pageId) {
                            contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadingMore(false)
                        }
                    }
                }, { e ->
                    contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                    contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadingMore(false)
                    // A network error shows the full no-network screen only when nothing has
                    // loaded yet, and a toast otherwise. Other errors after the first page only
                    // stop the spinners.
                    if (e is ApiException && e.errorType == ApiErrorType.NO_NETWORK_ERROR) {
                        if (isFirst && "0" == pageId) {
                            showNoNetwork()
                        } else {
                            showToast("无网络连接")
                        }
                    } else if (isFirst && "0" == pageId) {
                        showFailed()
                    }
                })
    }

    private fun disposeRequest() {
        disposable?.dispose()
    }

    private fun appendGames(list: List<MoreMobileGameBean>) {
        listAdapter.addBeans(list)
    }

    private fun setupListeners() {
        // Load-more passes false to fetch the next page, while swipe-refresh and retry pass true
        // to start over.
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).setLoadMoreListener(object : HeaderRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                fetchGames(false)
            }
        })
        contentView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fetchGames(true)
            }
        })
        setRetryAction {
            fetchGames(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_mobile_game
    }

    override fun initView(view: View) {
        contentView.findViewById<HeaderRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        fetchGames(true)

        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the request here stops its callbacks from touching contentView once the view
        // is gone; a pause lets it finish.
        disposeRequest()
    }

    companion object {
        /**
         * Stores the category under the key that categoryKey reads.
         */
        fun newInstance(categoryId: String): MobileMoreFragment {
            val bundle = Bundle()
            bundle.putString("MobileMoreActivity.key", categoryId)
            val fragment = MobileMoreFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
