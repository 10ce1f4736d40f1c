package com.belvetec.ang.ui

import com.belvetec.ang.dto.SubscriptionUpdateResult
import com.belvetec.ang.dto.entities.SubscriptionCache
import com.belvetec.ang.dto.entities.SubscriptionItem
import com.belvetec.ang.handler.AngConfigManager

/** Updates the configs of one subscription. */
internal fun fetchSubscription(
    subId: String,
    subItem: SubscriptionItem
): SubscriptionUpdateResult = AngConfigManager.updateConfigViaSub(SubscriptionCache(subId, subItem))
