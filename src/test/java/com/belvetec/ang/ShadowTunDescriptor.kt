package com.belvetec.ang

import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowParcelFileDescriptor

/**
 * The host's part of ParcelFileDescriptor's hand-over of a raw descriptor, which takes Android's fcntl and descriptor
 * owners: fromFd opens the descriptor's file again (the VPN interface here is a named pipe, so both read the same
 * pipe), and detachFd gives the number up without closing it. The rest is Robolectric's.
 */
@Implements(ParcelFileDescriptor::class)
class ShadowTunDescriptor : ShadowParcelFileDescriptor() {
    @Implementation
    fun detachFd(): Int {
        val descriptor = fileDescriptor
        val number = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.getInt(descriptor)
        // -1 also drops the cleaner that would close the number once the descriptor is collected.
        FileDescriptor::class.java.getDeclaredMethod("set", Int::class.java).apply { isAccessible = true }(descriptor, -1)
        close()
        return number
    }

    companion object {
        @JvmStatic
        @Implementation
        fun fromFd(fd: Int): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File("/proc/self/fd/$fd"), ParcelFileDescriptor.MODE_READ_WRITE)
    }
}
