// Stand-ins for Poolakey's callback builders (see Payment.kt): each collects the blocks the
// caller gives, and Payment calls the one that answers.
package ir.cafebazaar.poolakey.callback

class ConnectionCallback {
    internal var succeed: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}
    internal var disconnect: () -> Unit = {}

    fun connectionSucceed(block: () -> Unit) { succeed = block }
    fun connectionFailed(block: (Throwable) -> Unit) { failed = block }
    fun disconnected(block: () -> Unit) { disconnect = block }
}

class PurchaseIntentCallback {
    internal var began: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}

    fun purchaseFlowBegan(block: () -> Unit) { began = block }
    fun failedToBeginFlow(block: (Throwable) -> Unit) { failed = block }
}

class PurchaseCallback {
    internal var succeed: () -> Unit = {}
    internal var canceled: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}

    /**
     * This success block takes no argument, while the real builder hands it the purchase's info.
     */
    fun purchaseSucceed(block: () -> Unit) { succeed = block }
    fun purchaseCanceled(block: () -> Unit) { canceled = block }
    fun purchaseFailed(block: (Throwable) -> Unit) { failed = block }
}
