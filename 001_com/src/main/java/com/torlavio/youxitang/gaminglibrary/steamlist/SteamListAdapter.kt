/*
 * Binds a mutable list of game entries to RecyclerView rows and keeps each recycled row's fields
 * in step with its entry. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * delegate to createHolder and bindHolder. createHolder stores the parent's context, and
 * bindHolder passes that context to SteamViewHolder.bind, so a holder must be created before any
 * bind. bind fills the image, title, platform icons, price fields, rating badge, discount end
 * time, lowest-price label and ribbon, and makes a click open GameDetailActivity. addItems and
 * replaceItems change the shared list and then redraw every row.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evvenix.base.skin.SkinResources
import com.evvenix.base.util.DensityUtil
import com.evvenix.base.util.TimeFormat
import com.makeramen.roundedimageview.RoundedImageView
import com.torlavio.youxitang.R
import com.torlavio.youxitang.detail.view.GameDetailActivity
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans
import com.torlavio.youxitang.util.UiUtils
import com.torlavio.youxitang.widget.SteamPriceView
import org.jetbrains.anko.startActivity

class SteamListAdapter(val items: MutableList<SteamListBeans>) : RecyclerView.Adapter<SteamListAdapter.SteamViewHolder>() {

    /**
     * Set only in createHolder and read in bindHolder; binding before any holder exists would
     * throw because the property is still uninitialized.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SteamViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: SteamViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createHolder(parent: ViewGroup, i: Int): SteamViewHolder {
        context = parent.context
        // Passing false leaves attaching the row to RecyclerView itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_steam_item, parent, false)

        return SteamViewHolder(view)
    }

    /**
     * A null holder is skipped, so nothing is bound for that position.
     */
    fun bindHolder(holder: SteamViewHolder?, position:Int) {
        if (holder != null) {
            val model = items[position]
            holder.bind(model, context)
        }
    }

    /**
     * Appends to the end, then refreshes every row rather than only the inserted range.
     */
    fun addItems(list: List<SteamListBeans>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Clears first, so afterwards the list holds exactly the given entries.
     */
    fun replaceItems(list: List<SteamListBeans>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class SteamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each optional view is set to VISIBLE or GONE on both branches, so a recycled row never
         * keeps a previous entry's badge, end time or label.
         */
        fun bind(model: SteamListBeans, context: Context) {
            val view = itemView
            Glide.with(context).load(model.imageUrl).into(view.findViewById<RoundedImageView>(R.id.imageView))
            view.findViewById<TextView>(R.id.titleText).text = model.gameName

            addPlatformIcons(model.platforms ?: "", context, view.findViewById(R.id.titleLayout))
            setTitleWidth(view.findViewById(R.id.titleText))

            view.findViewById<SteamPriceView>(R.id.priceView).setting.discount = model.discount
            view.findViewById<SteamPriceView>(R.id.priceView).setting.oldPrice = model.oldPrice ?: ""
            view.findViewById<SteamPriceView>(R.id.priceView).setting.newPrice = model.newPrice ?: ""
            // A null or non-numeric rating becomes 0.0 and hides the badge; "8.5" shows the badge
            // tinted by UiUtils.getRatingColor(8.5f, context).
            val rat = model.ratting?.toDoubleOrNull() ?: 0.0
            if (rat != 0.0) {
                view.findViewById<LinearLayout>(R.id.startLayout).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.startImage).setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxk_star_w_ic))
                view.findViewById<TextView>(R.id.startText).text = model.ratting
                view.findViewById<LinearLayout>(R.id.startLayout).setBackgroundColor(UiUtils.getRatingColor(rat.toFloat(), context))
            } else {
                view.findViewById<LinearLayout>(R.id.startLayout).visibility = View.GONE
            }

            // The click handler reads the tag when clicked, so a rebound row opens its current
            // entry's id as the "game_id" extra.
            view.tag = model.objectId
            view.setOnClickListener {
                context.startActivity<GameDetailActivity>("game_id" to view.tag)
            }

            // The end time is parsed as a Long, with 0 when it does not parse, and the row is
            // shown only when formatTimeAgo returns non-empty text.
            if (!model.discountEndTime.isNullOrEmpty() && TimeFormat.formatTimeAgo(model.discountEndTime?.toLongOrNull() ?: 0).isNotEmpty()) {
                view.findViewById<TextView>(R.id.endTime).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.endTime).text =
                        "结束时间：${TimeFormat.formatTimeAgo(model.discountEndTime?.toLongOrNull() ?: 0)}"
            } else {
                view.findViewById<TextView>(R.id.endTime).visibility = View.GONE
            }

            if (!model.lowestPrice.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.lowestPrice).visibility = View.VISIBLE
                // The new-low text is chosen only when the best discount string equals the current
                // one, e.g. discount 75 and "75"; a zero on either side falls back to the
                // lowest-price text.
                if (model.highestDiscount != "0" && model.discount != 0 && model.highestDiscount == model.discount.toString()) {
                    view.findViewById<TextView>(R.id.lowestPrice).text = "历史新低"
                } else {
                    view.findViewById<TextView>(R.id.lowestPrice).text = "历史最低价：¥${model.lowestPrice}"
                }
            } else {
                view.findViewById<TextView>(R.id.lowestPrice).visibility = View.GONE
            }

            // Exact string match; any other ribbon value hides the icon.
            if (model.specialRibbon == "今日特惠") {
                view.findViewById<ImageView>(R.id.todayDiscount).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.todayDiscount).visibility = View.GONE
            }
        }

        private fun setTitleWidth(view: TextView) {
            val screenW = DensityUtil.getScreenWidth(view.context)
            // With a 1080px screen at density 3, 195dp is 585px, so the title is capped at 495px.
            view.maxWidth = screenW -  DensityUtil.dpToPx(195f, view.context)
        }

        private fun addPlatformIcons(platforms: String, context: Context, layout: LinearLayout) {

            // Recycled rows would otherwise accumulate icons from earlier bindings.
            layout.removeAllViews()

            if (`platforms`.isNotEmpty()) {
                val array = platforms.split(",") as MutableList<String>
                // distinct() turns input such as "win,win" into a single icon.
                for (s in array.distinct()) {
                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    lp.gravity = Gravity.CENTER
                    lp.leftMargin = DensityUtil.dpToPx(4f, context)
                    val view = ImageView(context)
                    view.scaleType = ImageView.ScaleType.CENTER_CROP
                    // The view is added before the drawable is chosen, so a token other than these
                    // three still adds an ImageView with no image.
                    layout.addView(view, lp)
                    when (s) {
                        "win" -> {
                            view.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxk_window_ic))
                        }

                        "mac" -> {
                            view.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxk_mac_ic))
                        }

                        "linux" -> {
                            view.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.yxk_steam_ic))
                        }
                    }
                }
            }
        }

    }

}
