/*
 * Shows a message list whose data comes from a presenter that is built lazily and registered for
 * lifecycle callbacks in onCreate. Swipe refresh, load more (message type 3 only), retry and the
 * clear dialog each call into the presenter, which answers through the view callbacks below.
 * showMessages and showSystemMessages fill remindAdapter by replacing and then prepending, while
 * appendMessages and showNotifications fill replyAdapter by replacing and then appending.
 * showNotifications appends to replyAdapter without attaching it, so it only shows on screen after
 * appendMessages has installed that adapter. A bell icon toggles a remind flag that is stored in
 * preferences.
 */
package com.torlavio.youxitang.home.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.evvenix.base.skin.SkinResources
import com.evvenix.base.util.ToastUtils
import com.torlavio.youxitang.R
import com.torlavio.youxitang.comon.PreferenceFactory
import com.torlavio.youxitang.home.BaseListFragment
import com.torlavio.youxitang.home.user.entity.MessageInfoBean
import com.torlavio.youxitang.network.common.CommonModelImpl
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView
import com.torlavio.youxitang.view.widget.HeaderRecyclerView

class MessageListFragment : BaseListFragment(), MessageContract.MessageView {

  companion object {
    /**
     * Bundle key under which newInstance stores the message type that messageType reads back.
     */
    private var keyType = "MessageListFragment.keyType"

    fun newInstance(messageType: Int): MessageListFragment {
      val bundle = Bundle().apply { putInt(keyType, messageType) }
      return MessageListFragment().apply { arguments = bundle }
    }
  }

  /**
   * Backed by a preference under a fixed key with a default of true, so every instance of this
   * fragment reads and writes the same flag.
   */
  private var isRemind by PreferenceFactory.instance.createPreference(
    "MessageListFragment.key_remind",
    true
  )

  /**
   * Falls back to 1 when the fragment has no arguments or the key is absent.
   */
  private val messageType by lazy { arguments?.getInt(keyType, 1) ?: 1 }
  private val presenter: MessageContract.MessagePresenter by lazy { UserMessagePresenter(CommonModelImpl.INSTANCE, this) }
  private val remindAdapter by lazy { MessageAdapter(ArrayList()) }
  private val replyAdapter by lazy { ReplyMessageAdapter(ArrayList()) }

  override fun getLayoutId() = R.layout.fragment_message_list

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    addLifecycleCallback(presenter)
  }

  fun showClearDialog() {
    // After the user confirms, the presenter clears the messages and the current adapter refreshes
    // only if it implements Refreshable; the safe cast skips the refresh otherwise.
    showConfirmDialog("", "你确定要清除消息吗") {
      presenter.clearMessages()
      (contentView.findViewById<HeaderRecyclerView>(R.id.messageList).adapter as? Refreshable)?.refresh()
    }
  }

  override fun initView(view: View) {
    contentView.findViewById<SwipeRefreshLayout>(R.id.messageSwipe).setOnRefreshListener { presenter.loadMessages() }
    // Only type 3 pages through the presenter; the other types get no load-more listener.
    if (messageType == 3) {
      contentView.findViewById<HeaderRecyclerView>(R.id.messageList).setLoadMoreListener { presenter.loadMore() }
    }
    updateRemindIcon()
    contentView.findViewById<ImageView>(R.id.remindIcon).setOnClickListener {
      // Assigning the delegated property writes the new value to preferences before the icon is
      // redrawn.
      isRemind = !isRemind
      updateRemindIcon()
    }
    setRetryAction { presenter.reload() }
  }

  private fun updateRemindIcon() {
    if (isRemind) {
      contentView.findViewById<ImageView>(R.id.remindIcon).setImageDrawable(SkinResources.getSkinDrawable(R.drawable.news_remind_open_ic))
    } else {
      contentView.findViewById<ImageView>(R.id.remindIcon).setImageDrawable(SkinResources.getSkinDrawable(R.drawable.news_remind_close_ic))
    }
  }

  override fun getPageSize() = messageType

  override fun hasMoreData() = contentView.findViewById<SwipeRefreshLayout>(R.id.messageSwipe).isRefreshing

  override fun hideRefreshing() {
    contentView.findViewById<SwipeRefreshLayout>(R.id.messageSwipe).isRefreshing = false
  }

  override fun hideLoadingView() {
    contentView.findViewById<View>(R.id.remindLayout).visibility = View.GONE
  }

  override fun showMoreError() {
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).showNoMore()
  }

  override fun hideMoreError() {
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).setLoadingMore(false)
  }

  override fun appendMessages(messages: MutableList<MessageInfoBean>) {
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).layoutManager = LinearLayoutManager(activity)
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).adapter = replyAdapter
    // The first page ends a load-more that a refresh cut off, so the list can load more again.
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).setLoadingMore(false)
    replyAdapter.replaceAll(messages)
  }

  override fun showMessages(messages: MutableList<MessageInfoBean>) {
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).layoutManager = LinearLayoutManager(activity)
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).adapter = remindAdapter
    remindAdapter.replaceAll(messages)
    // Jumps to the last item, for example position 4 for five messages.
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).scrollToPosition(messages.size - 1)
  }

  override fun showNotifications(messages: MutableList<MessageInfoBean>) {
    replyAdapter.appendAll(messages)
  }

  override fun showSystemMessages(messages: MutableList<MessageInfoBean>) {
    // Captures the first visible position before prepending so the same item stays in view: with
    // item 2 on top and 10 new messages, the list scrolls to position 12.
    val count = (contentView.findViewById<HeaderRecyclerView>(R.id.messageList).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    remindAdapter.prependAll(messages)
    contentView.findViewById<HeaderRecyclerView>(R.id.messageList).scrollToPosition(count + messages.size)
  }

  override fun showEmpty() {
    ToastUtils.showToast(activity, "消息已清空")
  }
}
