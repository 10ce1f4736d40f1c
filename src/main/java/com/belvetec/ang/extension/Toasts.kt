package com.belvetec.ang.extension

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes message: Int) = toast(getString(message))

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** A toast for a finished job. */
fun Context.toastSuccess(@StringRes message: Int) = toast(message)

/** A toast for a failed job. */
fun Context.toastError(@StringRes message: Int) = toast(message)
