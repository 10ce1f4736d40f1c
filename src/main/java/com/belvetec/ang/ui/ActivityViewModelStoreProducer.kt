/*
 * Returns the host activity's ViewModelStore, so ViewModels stored through it live at activity
 * scope.
 */
package com.belvetec.ang.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
