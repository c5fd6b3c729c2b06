package app.main

/**
 * What the device list asks the main screen to open: Entry is a router's client, by its id and its
 * router's ucode.
 */
sealed interface DeviceItem {
    class Entry(val clientId: String, val routerUcode: String) : DeviceItem
}
