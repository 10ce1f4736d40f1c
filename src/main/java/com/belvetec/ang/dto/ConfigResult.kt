package com.belvetec.ang.dto

/** A generated core config: whether it could be built, and its JSON. */
data class ConfigResult(
    val status: Boolean,
    val content: String = "",
)
