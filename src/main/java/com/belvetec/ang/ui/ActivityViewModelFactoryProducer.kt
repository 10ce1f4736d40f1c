/*
 * Lazily supplies the host activity's default ViewModel factory; requireActivity throws while the
 * fragment is detached.
 */
package com.belvetec.ang.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
