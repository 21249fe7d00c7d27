/*
 * Base adapter and view holder for step lists.
 */
package com.ixrevan.sns.core.presentation.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of steps; setting items rebinds the list.
 */
abstract class StepListAdapter<T, VH : StepViewHolder<T>> : RecyclerView.Adapter<VH>() {
    var items: List<T> = emptyList()
        set(value) {
            field = value
            // Rebinds every row, with no diffing and no item animations.
            notifyDataSetChanged()
        }

    /**
     * An out-of-range position gives null instead of throwing.
     */
    fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size
}

/**
 * bindDocument passes bindingAdapterPosition, which is NO_POSITION (-1) while the holder is not
 * bound.
 */
abstract class StepViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: T, currentStep: Int)

    /** Binds the row with its own position as the current step. */
    fun bindDocument(data: T) = bind(data, bindingAdapterPosition)
}
