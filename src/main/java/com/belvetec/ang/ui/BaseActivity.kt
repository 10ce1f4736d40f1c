package com.belvetec.ang.ui

import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's pages: the theme's action bar as the toolbar, with an optional up button.
 */
abstract class BaseActivity : AppCompatActivity() {
    fun setContentViewWithToolbar(view: View, showHomeAsUp: Boolean, title: CharSequence?) {
        setContentView(view)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(showHomeAsUp)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
