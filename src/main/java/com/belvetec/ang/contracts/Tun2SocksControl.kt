package com.belvetec.ang.contracts

/** A tun2socks tunnel that carries the VPN interface's traffic to the core's local SOCKS port. */
interface Tun2SocksControl {
    fun startTun2Socks()
    fun stopTun2Socks()
}
