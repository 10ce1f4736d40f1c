package com.belvetec.ang.dto

/** What updating one subscription's servers came to. */
class SubscriptionUpdateResult
