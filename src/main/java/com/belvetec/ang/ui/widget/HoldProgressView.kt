package com.belvetec.ang.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The layer over a server row that shows how long the row has been held. */
class HoldProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs)
