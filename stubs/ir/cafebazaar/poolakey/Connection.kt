// Stand-in for Poolakey's connection handle and its states (see Payment.kt).
package ir.cafebazaar.poolakey

interface Connection {
    val state: ConnectionState
    fun disconnect()
}

sealed class ConnectionState {
    object Connected : ConnectionState()
    object Failed : ConnectionState()
    object Disconnected : ConnectionState()
}
