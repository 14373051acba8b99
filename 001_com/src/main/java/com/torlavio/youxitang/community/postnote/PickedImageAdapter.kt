/*
 * Backs a RecyclerView of picked images that ends with an add tile while fewer than five images
 * are present. addImages and the delete button both change the shared mutableList, then call
 * adjustPlaceholder and redraw the whole list. Tapping the add tile calls onAddClick.
 */
package com.torlavio.youxitang.community.postnote

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.torlavio.youxitang.R
import com.torlavio.youxitang.community.beans.ChoiceImageBean
import java.io.File

class PickedImageAdapter(val mutableList: MutableList<ChoiceImageBean>) : RecyclerView.Adapter<PickedImageAdapter.ImageViewHolder>() {

    /**
     * Does nothing until a caller assigns it.
     */
    var onAddClick:()->Unit = {}

    fun getImageBeans(): List<ChoiceImageBean> {
        // The placeholder tile has isImage false, so it is left out here.
        return mutableList.filter { it.isImage }
    }

    fun addImages(list: List<ChoiceImageBean>) {
        // New images go in front. For example, adding two images to three plus the placeholder
        // gives five images, and the placeholder is then removed.
        mutableList.addAll(0, list)
        adjustPlaceholder(mutableList)
        notifyDataSetChanged()
    }

    // Keeps a single "add" placeholder at the end while fewer than five images are picked.
    private fun adjustPlaceholder(list: MutableList<ChoiceImageBean>) {
        val size = countImages(list)
        // With more than five images, neither branch runs and any existing placeholder stays where
        // it is.
        if (size == 5) {
            list.firstOrNull { !it.isImage }?.let {
                list.remove(it)
            }
        }
        if (size < 5) {
            // Removing the old placeholder before appending a new one keeps a single add tile,
            // always last.
            list.firstOrNull { !it.isImage }?.let {
                list.remove(it)
            }
            list.add(ChoiceImageBean("", "", false))
        }
    }

    /**
     * Ignores its argument and counts images in mutableList, which is the list every caller
     * passes.
     */
    private fun countImages(list: List<ChoiceImageBean>) = getImageBeans().size

    override fun getItemCount(): Int {
        return mutableList.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(mutableList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_picked_image, parent, false)
        return ImageViewHolder(view)
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(choiceImageBean: ChoiceImageBean) {
            if (choiceImageBean.isImage) {
                itemView.findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE
                Glide.with(itemView.context)
                        .load(File(choiceImageBean.imagePath))
                        .into(itemView.findViewById<RoundedImageView>(R.id.image))
            } else {
                itemView.findViewById<ImageView>(R.id.delete).visibility = View.GONE
                itemView.findViewById<RoundedImageView>(R.id.image).setImageResource(R.drawable.fbxt_add_ic)
            }

            itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                // Skips clicks that arrive while the item is no longer bound to a position.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Removing one of five images leaves four, so adjustPlaceholder appends the add
                // tile again.
                mutableList.removeAt(adapterPosition)
                adjustPlaceholder(mutableList)
                notifyDataSetChanged()
            }
            itemView.findViewById<RoundedImageView>(R.id.image).setOnClickListener {
                // Only the placeholder reacts to a tap, so tapping a picked image does nothing.
                if (!mutableList[adapterPosition].isImage) {
                    onAddClick()
                }
            }
        }
    }
}
