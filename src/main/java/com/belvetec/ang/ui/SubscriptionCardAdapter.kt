/*
 * Adapter with exactly one item, a card inflated from LayoutSubscriptionCardBinding, whose
 * contents are filled by a lambda supplied by the caller. bind stores the lambda and notifies
 * position 0 so the lambda runs again. The fixed stable id 0 lets the RecyclerView treat the card
 * as the same item across updates.
 */
package com.belvetec.ang.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belvetec.ang.databinding.LayoutSubscriptionCardBinding

/** Single RecyclerView item that hosts the subscription card. */
class SubscriptionCardAdapter : RecyclerView.Adapter<SubscriptionCardAdapter.ViewHolder>() {
    private var binder: ((LayoutSubscriptionCardBinding) -> Unit)? = null

    init {
        setHasStableIds(true)
    }

    fun bind(binder: (LayoutSubscriptionCardBinding) -> Unit) {
        this.binder = binder
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutSubscriptionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Until bind has been called, the card stays exactly as inflated.
        binder?.invoke(holder.binding)
    }

    override fun getItemCount() = 1
    override fun getItemId(position: Int) = 0L

    class ViewHolder(val binding: LayoutSubscriptionCardBinding) : RecyclerView.ViewHolder(binding.root)
}
