package com.belvetec.ang.ui.widget

import android.annotation.SuppressLint
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView

/**
 * A preference screen whose rows stand in rounded groups: the rows between two categories form one block
 * of [SegmentedTiles]. A row marked [Untiled] keeps its own look and ends the group before it.
 */
abstract class GroupedPreferenceFragment : PreferenceFragmentCompat() {
    /** A preference drawn as it is, outside the groups. */
    interface Untiled

    @SuppressLint("RestrictedApi")
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> =
        object : PreferenceGroupAdapter(preferenceScreen) {
            override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                if (tiled(position)) {
                    holder.itemView.background =
                        SegmentedTiles.background(holder.itemView, !tiled(position - 1), !tiled(position + 1))
                }
            }

            private fun tiled(position: Int) =
                position in 0 until itemCount && getItem(position).let { it !is PreferenceCategory && it !is Untiled }
        }
}
