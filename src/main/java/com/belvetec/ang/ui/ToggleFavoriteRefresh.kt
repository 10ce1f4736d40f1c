package com.belvetec.ang.ui

import android.animation.ValueAnimator

import kotlinx.coroutines.delay

/**
 * Refreshes the homepage model and server list, after a short pause when animations are enabled.
 */
internal suspend fun HomeFragment.refreshAfterToggleFavorite() {
    // When the system disables animators the pause is skipped and the refresh happens at once.
    if (ValueAnimator.areAnimatorsEnabled()) {
        delay(220L)
    }
    mainViewModel.updateCache()
    refreshServerList()
}
