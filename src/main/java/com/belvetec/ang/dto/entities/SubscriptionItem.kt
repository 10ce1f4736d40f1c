package com.belvetec.ang.dto.entities

/**
 * A subscription: a group of servers fetched from [url]; [hiddenFromHome] keeps it off the home screen and the
 * list widget.
 */
data class SubscriptionItem(
    val remarks: String = "",
    val url: String = "",
    val hiddenFromHome: Boolean = false,
)
