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
import kotlinx.android.synthetic.main.fragment_message_list.view.*

class MessageListFragment : BaseListFragment(), MessageListContract.MessageContractView {

  companion object {
    private var keyType = "MessageListFragment.keyType"

    fun newInstance(messageType: Int): MessageListFragment {
      val bundle = Bundle().apply { putInt(keyType, messageType) }
      return MessageListFragment().apply { arguments = bundle }
    }
  }

  private var isRemind by PreferenceFactory.createPreference(
    "MessageListFragment.key_remind",
    true
  )

  // Falls back to type 1 when there are no arguments or the key is absent.
  private val messageType by lazy { arguments?.getInt(keyType, 1) ?: 1 }
  private val presenter: MessageListContract.MessageListPresenter by lazy { UserMessagePresenter(CommonModelImpl, this) }
  private val remindAdapter by lazy { RemindAdapter(ArrayList()) }
  private val replyAdapter by lazy { ReplyAdapter(ArrayList()) }

  override fun getLayoutId() = R.layout.fragment_message_list

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    lifecycleRegistry.register(presenter)
  }

  fun showClearDialog() {
    showConfirmDialog("", "你确定要清除消息吗") {
      presenter.clearMessages()
      (layout.messageList.adapter as? Refreshable)?.refresh()
    }
  }

  override fun initView(view: View) {
    layout.messageSwipe.setOnRefreshListener { presenter.loadMessages() }
    if (messageType == 3) {
      // Only type 3 gets a load-more listener, and it marks everything read.
      layout.messageList.setLoadMoreListener { presenter.markAllRead() }
    }
    updateRemindIcon()
    layout.remindIcon.setOnClickListener {
      isRemind = !isRemind
      updateRemindIcon()
    }
    setRetryAction(presenter::onReloadClick)
    // The presenter is registered in onCreate but started only here, after the listeners above are
    // set.
    lifecycleRegistry.start()
  }

  private fun updateRemindIcon() {
    if (isRemind) {
      layout.remindIcon.setImageDrawable(SkinResources.getDrawable(R.drawable.news_remind_open_ic))
    } else {
      layout.remindIcon.setImageDrawable(SkinResources.getDrawable(R.drawable.news_remind_close_ic))
    }
  }

  override fun getPageSize() = messageType

  override fun hasMoreData() = layout.messageSwipe.b()

  override fun hideRefreshing() {
    layout.messageSwipe.isRefreshing = false
  }

  override fun hideLoadingView() {
    layout.remindLayout.visibility = View.GONE
  }

  override fun showMoreError() {
    layout.messageList.showNoMore()
  }

  override fun hideMoreError() {
    layout.messageList.setLoadingMore(false)
  }

  override fun appendMessages(messages: MutableList<MessageInfoBean>) {
    // Each call sets the layout manager and adapter again, so the list shows whichever adapter the
    // latest call installed.
    layout.messageList.layoutManager = LinearLayoutManager(activity)
    layout.messageList.adapter = replyAdapter
    replyAdapter.replaceAll(messages)
  }

  override fun showMessages(messages: MutableList<MessageInfoBean>) {
    layout.messageList.layoutManager = LinearLayoutManager(activity)
    layout.messageList.adapter = remindAdapter
    remindAdapter.replaceAll(messages)
    layout.messageList.updateItemCount(messages.size - 1)
  }

  override fun showNotifications(messages: MutableList<MessageInfoBean>) {
    // This only adds to replyAdapter. The rows appear only if appendMessages has already installed
    // that adapter on the list.
    replyAdapter.appendAll(messages)
  }

  override fun showSystemMessages(messages: MutableList<MessageInfoBean>) {
    // Read the count before prepending, so the total adds the new rows to it: 10 rows plus 3
    // prepended gives 13.
    val count = (layout.messageList.layoutManager as LinearLayoutManager).n()
    remindAdapter.prependAll(messages)
    layout.messageList.updateItemCount(count + messages.size)
  }

  override fun showEmpty() {
    ToastUtils.showToast(activity, "消息已清空")
  }
}
