package com.belvetec.ang.core

import libxray.CoreController

/** The Xray engine library as the app shows it. */
object CoreNativeManager {
    fun getLibVersion(): String = CoreController.version()
}
