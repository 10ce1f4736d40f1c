package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.belvetec.ang.R

/**
 * The launcher page.
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = TextView(this).apply {
            setText(R.string.app_name)
            gravity = Gravity.CENTER
        }
        setContentViewWithToolbar(name, showHomeAsUp = false, title = getString(R.string.app_name))
    }
}
