package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.belvetec.ang.R
import com.belvetec.ang.databinding.LayoutFloatingDockBinding
import com.belvetec.ang.handler.AppUpdateManager
import com.belvetec.ang.util.UpdateNotesFormatter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The launcher page: the page of the chosen tab above the floating dock. A dock tab without a page stays hidden.
 * After an update the first start shows what is new in the running version.
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dock = LayoutFloatingDockBinding.inflate(layoutInflater)
        // The dock's tabs and their pages; the first is shown at start.
        val pages = linkedMapOf<View, () -> Fragment>(
            dock.dockTabHome to ::HomeFragment,
            dock.dockTabRules to ::RulesFragment,
            dock.dockSettings to ::SettingsFragment,
        )
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(FrameLayout(this).apply { id = R.id.main_content }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        root.addView(dock.root, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        for (tab in listOf(dock.dockTabHome, dock.dockTabSubscriptions, dock.dockTabRules, dock.dockSettings)) {
            val page = pages[tab]
            tab.isVisible = page != null
            tab.setOnClickListener { page?.let(::show) }
        }
        setContentViewWithToolbar(root, showHomeAsUp = false, title = getString(R.string.app_name))
        if (savedInstanceState == null) show(pages.values.first())
        AppUpdateManager.takeWhatsNew(this)?.let { (versionName, notes) ->
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.update_whats_new, versionName))
                .setMessage(UpdateNotesFormatter.styled(notes))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    private fun show(page: () -> Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_content, page()).commit()
    }
}
