package com.belvetec.ang.receiver

/** The panel widget: the selected profile's flag, name, status and connected time beside the buttons. */
class PanelWidgetProvider : WidgetProvider()
