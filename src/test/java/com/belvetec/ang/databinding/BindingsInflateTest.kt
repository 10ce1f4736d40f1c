package com.belvetec.ang.databinding

import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import com.belvetec.ang.R
import java.io.File
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Every view binding inflates its layout with the app's theme, so a layout that lacks a view the
 * binding looks up, or holds it under another type, fails here. Widget layouts also go through
 * RemoteViews, which refuses views a launcher can't show.
 */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    @Test
    fun everyBindingInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val names = File("target/classes/com/belvetec/ang/databinding").list()!!
            .filter { it.endsWith("Binding.class") }
            .map { it.removeSuffix(".class") }
        for (name in names) {
            val inflate = Class.forName("com.belvetec.ang.databinding.$name").getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType,
            )
            try {
                inflate.invoke(null, inflater, FrameLayout(context), false)
            } catch (e: InvocationTargetException) {
                throw AssertionError(name, e.cause)
            }
        }
        assertEquals(67, names.size)

        // Wide screens hold the hub and the subscription card in a side pane.
        val wide = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        wide.applyOverrideConfiguration(Configuration().apply { screenWidthDp = 600 })
        val home = FragmentHomeBinding.inflate(LayoutInflater.from(wide), FrameLayout(wide), false)
        assertNotNull(home.paneSide)
        assertNotNull(home.subscriptionCard)

        for (field in R.layout::class.java.fields.filter { it.name.startsWith("widget_") }) {
            RemoteViews(context.packageName, field.getInt(null)).apply(context, FrameLayout(context))
        }
    }
}
