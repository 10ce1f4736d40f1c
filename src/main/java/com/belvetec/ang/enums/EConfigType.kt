package com.belvetec.ang.enums

/** A server's protocol; CUSTOM is a whole core config as the user gave it. */
enum class EConfigType {
    CUSTOM,
    HYSTERIA,
    HYSTERIA2,
    WIREGUARD,
}
