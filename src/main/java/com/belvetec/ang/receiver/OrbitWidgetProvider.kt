package com.belvetec.ang.receiver

/** The orbit widget: the selected profile's flag and name on a disk, with up to three pinned profiles around it. */
class OrbitWidgetProvider : WidgetProvider()
