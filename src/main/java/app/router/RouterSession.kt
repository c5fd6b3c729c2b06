package app.router

/**
 * The router the phone is joined to on its LAN: the address its LAN HTTP API is reached at, named
 * first in each call. The setting linksure.router.host (default the router's own 192.168.18.1).
 */
object RouterSession {
    fun id(): String = System.getProperty("linksure.router.host", "192.168.18.1")
}
