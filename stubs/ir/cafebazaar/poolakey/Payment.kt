// Stand-in for Cafe Bazaar's Poolakey billing client (no store is reached here). It answers
// unpaid: a purchase result is cancelled or failed, unless a test itself arms a paid answer
// with Payment.answerNextPurchasePaid().
package ir.cafebazaar.poolakey

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseIntentCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.request.PurchaseRequest

class Payment(private val context: Context, private val config: PaymentConfiguration) {

    private var pendingRequestCode: Int? = null

    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val answers = ConnectionCallback().apply(callback)
        val connection = StoreConnection()
        // Always connects once the main looper runs this, unless disconnect came first; the failed
        // and disconnected blocks are never called, unlike the real client.
        Handler(Looper.getMainLooper()).post {
            if (connection.state == ConnectionState.Disconnected) return@post
            connection.state = ConnectionState.Connected
            answers.succeed()
        }
        return connection
    }

    /** Opens the store's purchase screen for a result, as the store app would. */
    fun purchaseProduct(activity: Activity, request: PurchaseRequest, callback: PurchaseIntentCallback.() -> Unit) {
        val answers = PurchaseIntentCallback().apply(callback)
        try {
            activity.startActivityForResult(
                Intent(PURCHASE_ACTION).setPackage(STORE_PACKAGE).putExtra("productId", request.productId),
                request.requestCode
            )
            pendingRequestCode = request.requestCode
            answers.began()
        } catch (e: ActivityNotFoundException) {
            answers.failed(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: PurchaseCallback.() -> Unit) {
        if (requestCode != pendingRequestCode) return
        pendingRequestCode = null
        val answers = PurchaseCallback().apply(callback)
        // The data intent and the configured RSA key are never read, so no purchase is parsed or
        // signature-checked as the real client does.
        when {
            resultCode == Activity.RESULT_OK && paidAnswerArmed -> {
                paidAnswerArmed = false
                answers.succeed()
            }
            resultCode == Activity.RESULT_CANCELED -> answers.canceled()
            else -> answers.failed(IllegalStateException("purchase not paid"))
        }
    }

    private class StoreConnection : Connection {
        override var state: ConnectionState = ConnectionState.Failed

        override fun disconnect() {
            state = ConnectionState.Disconnected
        }
    }

    companion object {
        const val STORE_PACKAGE = "com.farsitel.bazaar"
        const val PURCHASE_ACTION = "ir.cafebazaar.poolakey.PURCHASE"
        private var paidAnswerArmed = false

        /** For tests only: the next RESULT_OK purchase result answers paid. */
        @JvmStatic
        fun answerNextPurchasePaid() {
            paidAnswerArmed = true
        }
    }
}
