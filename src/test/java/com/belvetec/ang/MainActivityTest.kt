package com.belvetec.ang

import com.belvetec.ang.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherShowsToolbarTitle() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("ShrimpNG", activity.supportActionBar!!.title.toString())
    }
}
