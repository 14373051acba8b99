/*
 * Shows the voting screen for a game community that is not open yet, and acts as the view side of
 * VoteContract. VotePresenterImpl is built lazily from the game id in the fragment arguments. The
 * presenter pushes data into showVoteInfo, showVoters and the load-state callbacks, and the
 * fragment passes taps back to the presenter. needCount and voteCount are the shared state:
 * showVoteInfo fills them, showVoteLoading raises voteCount locally, and onVoteSuccess compares
 * the two to tell the host VoteCallback when enough votes are in. Voting needs a login, and if
 * there is none, LoginActivity is started with request code 999 and onActivityResult carries the
 * vote on.
 */
package com.torlavio.youxitang.community.vote

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.sharesdk.framework.Platform

import com.evvenix.base.UserSession
import com.evvenix.base.BaseFragment
import com.evvenix.base.skin.SkinResources
import com.evvenix.base.util.DensityUtil
import com.evvenix.share.ShareCallback
import com.evvenix.share.ShareManager
import com.evvenix.share.entity.ShareContent
import com.bumptech.glide.Glide
import com.torlavio.youxitang.R
import com.torlavio.youxitang.community.beans.CommunityVoteBean
import com.torlavio.youxitang.login.view.LoginActivity
import com.torlavio.youxitang.network.common.CommonModelImpl
import com.torlavio.youxitang.util.UiUtils
import android.widget.ImageView
import android.widget.TextView
import com.torlavio.youxitang.home.LoadStatusView
import com.torlavio.youxitang.widget.CommunityProgressBar

/**
 * Create it through newInstance so the arguments carry the game id and image; without arguments
 * both fall back to empty strings.
 */
class CommunityNotOpenFragment : BaseFragment(), VoteContract.VoteView {


    /**
     * Inflated once, on first access, with no parent and kept for the fragment's lifetime, so
     * every onCreateView returns the same view tree; LayoutInflater.from(context) needs the
     * fragment to be attached by then.
     */
    private val fragmentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.fragement_community_not_open, null, false)
    }
    /**
     * Built on first use in onCreateView, and it reads gameId, so arguments must be set before
     * that.
     */
    private val presenter: VoteContract.VotePresenter by lazy {
        VotePresenterImpl(CommonModelImpl.INSTANCE, this, gameId)
    }
    private val gameId: String by lazy {
        arguments?.getString(GAME_ID) ?: ""
    }
    private val gameImage: String by lazy {
        arguments?.getString(GAME_IMAGE) ?: ""
    }

    /**
     * The host activity when it implements VoteCallback; it is set in onAttach and cleared in
     * onDetach, and while it is null no completion is reported.
     */
    private var listener: VoteCallback? = null


    /**
     * Votes needed to open the community and votes cast so far, filled by showVoteInfo and read by
     * updateVoteCounts and onVoteSuccess.
     */
    private var needCount: Int = 0
    private var voteCount: Int = 0

    /**
     * Puts the load overlay into its loading state and underlines the invite link text.
     */
    private fun initInviteView() {
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).showLoading()
        fragmentView.findViewById<TextView>(R.id.inviteFriend).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        fragmentView.findViewById<TextView>(R.id.inviteFriend).paint.isAntiAlias = true
    }

    private fun setupListeners() {
        // A retry asks the presenter to reload and returns the overlay to loading.
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).setRetryClickListener {
            presenter.refresh()
            fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).showLoading()
        }

        // A logged-in user votes at once; otherwise login opens with code 999, which
        // onActivityResult checks for.
        fragmentView.findViewById<ImageView>(R.id.roundedImageView).setOnClickListener {
            if (UserSession.getInstance().isLoggedIn) {
                presenter.vote()
            } else {
                this.startActivityForResult(Intent(activity, LoginActivity::class.java), 999)
            }
        }

        fragmentView.findViewById<TextView>(R.id.inviteFriend).setOnClickListener {
            showShareDialog()
        }
    }

    /**
     * Builds a new ShareManager on each tap; the callback supplies the content when asked and
     * reports the outcome as a toast, with cancel and error showing the same failure text.
     */
    private fun showShareDialog() {
        val mShareManager = ShareManager(context)
        val shareCallback = object : ShareCallback {
            override fun getShareContent(shareContentType: String?): ShareContent {
                val content = ShareContent()
                content.shareType = Platform.SHARE_WEBPAGE
                // The title link and the share url are the same: the game detail page plus a query
                // parameter that selects the community tab.
                content.titleUrl = UiUtils.buildDetailUrl(this@CommunityNotOpenFragment.gameId) + "?detail_tab_index=game_community"
                content.imageUrl = gameImage
                content.url = UiUtils.buildDetailUrl(this@CommunityNotOpenFragment.gameId) + "?detail_tab_index=game_community"
                content.title = "快来帮我开启社区，一起发现游戏，分享快乐"
                content.text = "----游戏堂，只为你玩得更好"
                return content
            }

            override fun onCancel(platform: Platform?, i: Int) {
                showToast("分享失败")
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                showToast("分享失败")
            }

            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                showToast("分享成功")
            }

        }
        mShareManager.setCallback(shareCallback)
        mShareManager.showAndRefresh()
    }

    /**
     * Writes both counters as text, then sets the bar's maximum to needCount and its progress to
     * voteCount, e.g. 37 votes of 100 needed fills 37 of 100.
     */
    private fun updateVoteCounts() {
        fragmentView.findViewById<TextView>(R.id.voteNumberTextView).text = "已投票：${voteCount}人"
        fragmentView.findViewById<TextView>(R.id.desTextView).text = "投票超过${needCount}人后，该游戏社区将自动开放"
        //更新进度条
        fragmentView.findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setMaxProgressbar(needCount)
        fragmentView.findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setProgress(voteCount)

    }

    /**
     * Restores the look for a user who has not voted; a platform value of 1 picks the second
     * colour set and any other value the first, the same check onAlreadyVoted makes.
     */
    private fun showUnvotedStyle() {
        if (UserSession.getInstance().platform != 1) {
            fragmentView.findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setBackgroundProgressColor(Color.parseColor("#c0e7fd"))
            fragmentView.findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setProgressColor(Color.parseColor("#50befd"))
            fragmentView.findViewById<ImageView>(R.id.roundedImageView).setImageDrawable(ColorDrawable(Color.parseColor("#45b9fb")))
        } else {
            fragmentView.findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setBackgroundProgressColor(Color.parseColor("#fff0b2"))
            fragmentView.findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setProgressColor(Color.parseColor("#fdde2d"))
            fragmentView.findViewById<ImageView>(R.id.roundedImageView).setImageDrawable(ColorDrawable(Color.parseColor("#f9d21b")))
        }
        // 恢复文字状态
        fragmentView.findViewById<TextView>(R.id.voteTextView).setTextColor(SkinResources.getSkinColor(R.color.T3, fragmentView.context))
        fragmentView.findViewById<TextView>(R.id.voteNumberTextView).setTextColor(SkinResources.getSkinColor(R.color.T3, fragmentView.context))
        fragmentView.findViewById<TextView>(R.id.voteTextView).text = "投票"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter is added, and so created, before the views it drives are set up.
        addLifecycleCallback(presenter)
        initInviteView()
        setupListeners()
        return fragmentView
    }

    /**
     * Removes the state views of the load status overlay that initInviteView set to loading.
     */
    override fun resetVoters() {
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).removeStateViews()
    }

    override fun showVoteInfo(voteBean: CommunityVoteBean) {
        fragmentView.run {
            // Missing or non-numeric counts fall back to 100 needed and 0 cast, e.g. a needNum of
            // "abc" gives needCount 100.
            needCount = voteBean.needNum?.toIntOrNull() ?: 100
            voteCount = voteBean.voteNum?.toIntOrNull() ?: 0
            updateVoteCounts()
            // Only the exact string "0" counts as not voted; null or any other value shows the
            // voted style.
            if (voteBean.isVote == "0") {
                // 恢复到未投票状态
                showUnvotedStyle()
            } else {
                // 将状态变为已投票
                onAlreadyVoted()
            }
            showVoters(voteBean.avatarList)
        }
    }

    override fun showVoters(avatarList: List<String>?) {
        // Duplicates are dropped, keeping the first occurrence, and then the order is reversed,
        // e.g. [a, b, a, c] becomes [c, b, a].
        val newList = avatarList?.distinct()?.reversed()
        fragmentView.run {
            if (newList == null || newList.isEmpty()) {
                findViewById<TextView>(R.id.voteUserDes).text = "近期暂无投票用户"
                findViewById<View>(R.id.profilePictureLayout).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.voteUserDes).text = "近期投票用户"
                findViewById<View>(R.id.profilePictureLayout).visibility = View.VISIBLE
                // The slots are listed from userImage5 down to userImage1, so the first avatar
                // after reversing goes into userImage5.
                val imageList = listOf(findViewById<ImageView>(R.id.userImage5), findViewById<ImageView>(R.id.userImage4), findViewById<ImageView>(R.id.userImage3), findViewById<ImageView>(R.id.userImage2), findViewById<ImageView>(R.id.userImage1))
                // Every slot is hidden and its margin reset first, because the same views are
                // reused on each call and a shorter list must not leave old avatars showing.
                imageList.forEach {
                    (it.layoutParams as LinearLayout.LayoutParams).rightMargin = 0
                    it.visibility = View.GONE
                }
                // zip stops at the shorter list, so at most five avatars show; with three,
                // userImage5 to userImage3 are filled and the rest stay hidden.
                val pairList = imageList.zip(newList)
                pairList.forEachIndexed { index, pair ->
                    Glide.with(this@CommunityNotOpenFragment).load(pair.second).into(pair.first)
                    pair.first.setBackgroundColor(this.resources.getColor(R.color.white))
                    pair.first.visibility = View.VISIBLE
                    // Every avatar shown except the last gets a right margin of -5 dp, so
                    // neighbouring avatars overlap.
                    if (index != pairList.size - 1) {
                        (pair.first.layoutParams as LinearLayout.LayoutParams).rightMargin = DensityUtil.dpToPx(-5F, this.context)
                    }
                }
            }
        }
    }

    /**
     * Reports completion to the host only when voteCount has reached needCount, e.g. 100 of 100;
     * below that, or with no listener, nothing happens.
     */
    override fun onVoteSuccess() {
        // 投票结束了
        if (needCount <= voteCount) {
            if (listener != null) {
                listener!!.onComplete()
            }
        }
    }

    /**
     * Shows the success toast, counts the user's vote locally without a reload, redraws the
     * counters and switches to the voted style.
     */
    override fun showVoteLoading() {
        showToast("投票成功")
        ++voteCount
        updateVoteCounts()
        onAlreadyVoted()
    }

    /**
     * Applies the voted look with a different button shade, the T4 skin colour on the texts and
     * the voted label; the colour set follows the same platform check as showUnvotedStyle.
     */
    override fun onAlreadyVoted() {
        fragmentView.run {
            //更改到已投票状态
            if (UserSession.getInstance().platform != 1) {
                findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setBackgroundProgressColor(Color.parseColor("#c0e7fd"))
                findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setProgressColor(Color.parseColor("#50befd"))
                findViewById<ImageView>(R.id.roundedImageView).setImageDrawable(ColorDrawable(Color.parseColor("#66c4fa")))
            } else {
                findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setBackgroundProgressColor(Color.parseColor("#fff5bb"))
                findViewById<CommunityProgressBar>(R.id.communityProgressBar).setting.setProgressColor(Color.parseColor("#f9d21b"))
                findViewById<ImageView>(R.id.roundedImageView).setImageDrawable(ColorDrawable(Color.parseColor("#fdde2d")))
            }
            findViewById<TextView>(R.id.voteTextView).setTextColor(SkinResources.getSkinColor(R.color.T4, this.context))
            findViewById<TextView>(R.id.voteNumberTextView).setTextColor(SkinResources.getSkinColor(R.color.T4, this.context))
            findViewById<TextView>(R.id.voteTextView).text = "已投票"
        }

    }

    /**
     * Gives the presenter the current user's avatar, or an empty string when the session has none;
     * getUserId below does the same for the id.
     */
    override fun getUserAvatar(): String {
        return UserSession.getInstance().userInfo.data.avatar ?: ""
    }

    override fun getUserId(): String {
        return UserSession.getInstance().userId ?: ""
    }

    /**
     * Sets the overlay's image and message first, then switches it to that state; showNoNetwork
     * follows the same order.
     */
    override fun showLoadFailed() {
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).setFailedContent(
                R.drawable.zyb_null_load_failed,
                "加载失败,点击屏幕重试")
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).showFailed()
    }

    override fun showNoNetwork() {
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).setNoNetContent(R.drawable.zyb_null_non_net, "无网络连接")
        fragmentView.findViewById<LoadStatusView>(R.id.loadStatusView).showNoNet()
    }


    /**
     * The listener is taken from the host context only when that context implements VoteCallback;
     * any other host leaves it null.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is VoteCallback) {
            listener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles the return from the login the vote button started: if the user is now logged in, the
     * presenter's onVoteClicked runs; if not, nothing changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999 && UserSession.getInstance().isLoggedIn) {
            presenter.onVoteClicked()
        }

    }

    /**
     * Clearing the listener means the fragment holds no reference to the host it was detached
     * from.
     */
    override fun onDetach() {
        super.onDetach()
        if (listener != null) {
            listener = null
        }
    }

    companion object {
        private const val GAME_ID = "CommunityNotOpenFragment.gameIdKey"
        private const val GAME_IMAGE = "CommunityNotOpenFragment.gameimageKey"

        /**
         * Stores the game id and image under the private keys that the lazy properties read back.
         */
        fun newInstance(gameId: String, gameImage: String): CommunityNotOpenFragment {
            val bundle = Bundle()
            bundle.putString(GAME_ID, gameId)
            bundle.putString(GAME_IMAGE, gameImage)
            val fragment = CommunityNotOpenFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
