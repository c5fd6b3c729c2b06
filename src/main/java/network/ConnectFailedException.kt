package network

import java.io.IOException

/**
 * A connection that could not be made; shown as the network-failure message by ioApiWithContext.
 */
class ConnectFailedException(message: String? = null) : IOException(message)
