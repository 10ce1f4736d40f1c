package com.belvetec.ang.ui

import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

/** Clears the list's layout animation once the entrance animation ends. */
internal class EntranceAnimationListener(
    private val list: RecyclerView
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        // Clearing it stops later layouts or data changes from replaying the entrance animation.
        list.layoutAnimation = null
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
