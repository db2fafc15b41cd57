/*
 * Sells a VIP upgrade through the Poolakey payment library. onCreate first stores any discount
 * carried in a deep link's host, shows the stored discount on the offer label and opens the
 * payment connection. A button tap checks that connection before starting a purchase of
 * "vip_plus". The result comes back through onActivityResult, which on success sets the "cafe_vip"
 * flag in "App_Settings" and opens MySplash. The connection is closed in onDestroy, so
 * connectPayment must have run before either the button or onDestroy reads paymentConnection.
 */
package com.quameza.ram.cafeOnly.cafePruches

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quameza.ram.R
import com.quameza.ram.Update_done.MainActivitys.TabsActivity
import com.quameza.ram.Update_done.MySplash
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.request.PurchaseRequest
import ir.cafebazaar.poolakey.exception.DynamicPriceNotSupportedException

class cafe_pruches : AppCompatActivity() {

    /**
     * Turns on signature checks for purchase data with the given public key, and this
     * configuration is passed to the Payment client.
     */
    private val securityVerifier = PaymentConfiguration(
        SecurityCheck.Enable("YOUR_BAZAAR_RSA_PUBLIC_KEY")
    )
    /**
     * The client is built on first use without locking. The first use is connectPayment in
     * onCreate, and that one instance then serves purchases and results.
     */
    private val paymentClientLazy = lazy(mode = LazyThreadSafetyMode.NONE) {
        Payment(
            this,
            securityVerifier
        )
    }
    private val paymentClient: Payment by paymentClientLazy

    /**
     * Assigned only in connectPayment; as a lateinit property it throws if read before onCreate
     * reaches that call.
     */
    private lateinit var paymentConnection: Connection
    lateinit var purchaseButton: Button
    lateinit var offerText: TextView
    private fun checkConnectionAndPurchase() {
        val connectionReady =
            paymentConnection.state == ConnectionState.Connected // is CONNECTED
        // When not connected, nothing is queued; the user sees the toast and must tap again.
        if (connectionReady) {
            launchPurchase(skuId = "vip_plus", price = 1000, payload = "")
        } else {
            Toast.makeText(
                this,
                " اتصال به اینرنت را چک کنید",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The block only registers start callbacks; purchaseFlowBegan does nothing, and the purchase
     * outcome is delivered to onActivityResult instead.
     */
    private fun launchPurchase(skuId: String, price: Int, payload: String?) {
        paymentClient.purchaseProduct(
            this,
            PurchaseRequest(
                skuId,
                price,
                payload
            )
        ) {
            purchaseFlowBegan { }

            failedToBeginFlow { error ->
                // The same request cannot begin on a retry, so the failure is shown.
                if (error is DynamicPriceNotSupportedException) {
                    Toast.makeText(
                        this@cafe_pruches,
                        getString(R.string.general_purchase_failed_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
    private fun connectPayment() {
        // connect returns the Connection right away, so its state can be read later by
        // checkConnectionAndPurchase; of the three callbacks, only a failed connection shows a
        // message.
        paymentConnection = paymentClient.connect {
            connectionSucceed { }
            connectionFailed {
                Toast.makeText(
                    this@cafe_pruches,
                    "اتصال به اینرنت را چک کنید",
                    Toast.LENGTH_LONG
                ).show()
            }
            disconnected { }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands results of the flow started in launchPurchase to the payment client, which calls
        // one of the three callbacks below.
        paymentClient.onActivityResult(
            requestCode,
            resultCode,
            data
        ) {
            purchaseSucceed {
                // apply updates the in-memory preferences at once and writes to disk later, so
                // later reads in this process already see the flag.
                getSharedPreferences("App_Settings", Context.MODE_PRIVATE).edit().putBoolean("cafe_vip", true).apply()
                try {
                    // The static reference may be null; the resulting exception from !! is caught
                    // so the purchase still moves on to MySplash.
                    TabsActivity.activity!!.finish()
                }catch (e:Exception) {
                    e.printStackTrace()
                }
                startActivity( Intent(this@cafe_pruches, MySplash::class.java))
                finish()
            }

            purchaseCanceled {
                Toast.makeText(
                    this@cafe_pruches,
                    getString(R.string.general_purchase_cancelled_message),
                    Toast.LENGTH_LONG
                ).show()
            }

            purchaseFailed {
                Toast.makeText(
                    this@cafe_pruches,
                    getString(R.string.general_purchase_failed_message),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cafe_pruches)
        try {
            val intent: Intent? = getIntent()
            // Only launches carrying a data URI change the stored offer. The host must match a
            // listed name exactly: for example, host "offer40" stores 40, while any other host
            // keeps the previous value.
            if (intent != null && intent.getData() != null) {
                val sharedPref2: SharedPreferences =
                    getSharedPreferences("App_Settings", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPref2.edit()
                val uri: Uri? = intent.getData()
                val host: String? = uri!!.host
                if (host == "offer30") {
                    editor.putInt("offer", 30).apply()
                }
                if (host == "offer35") {
                    editor.putInt("offer", 35).apply()
                }
                if (host == "offer40") {
                    editor.putInt("offer", 40).apply()
                }
                if (host == "offer45") {
                    editor.putInt("offer", 45).apply()
                }
                if (host == "offer50") {
                    editor.putInt("offer", 50).apply()
                }
                if (host == "offer55") {
                    editor.putInt("offer", 55).apply()
                }
                if (host == "offer60") {
                    editor.putInt("offer", 60).apply()
                }
                if (host == "offer65") {
                    editor.putInt("offer", 65).apply()
                }
                if (host == "offer70") {
                    editor.putInt("offer", 70).apply()
                }
                if (host == "offer75") {
                    editor.putInt("offer", 75).apply()
                }
                if (host == "offer80") {
                    editor.putInt("offer", 80).apply()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val sharedPref: SharedPreferences =
            getSharedPreferences("App_Settings", Context.MODE_PRIVATE)
        offerText = findViewById<TextView>(R.id.OfferText)
        // Falls back to 65 when no offer was ever stored, so the label reads 65% until a matching
        // deep link arrives.
        offerText.setText(
            "با " + sharedPref.getInt(
                "offer",
                65
            ) + "% تخفیف به مدت محدود"
        )

        purchaseButton = findViewById<Button>(R.id.purchase_button)
        purchaseButton.setOnClickListener {
            checkConnectionAndPurchase()
        }
        // Connecting runs last, so a tap before the connection completes finds it not Connected
        // and only shows the toast.
        connectPayment()
    }

    override fun onDestroy() {
        // Closes the connection opened in connectPayment before the activity is torn down.
        paymentConnection.disconnect()
        super.onDestroy()
    }
}
