// Stand-in for Poolakey's exception for a store that cannot take a dynamic price (see Payment.kt).
package ir.cafebazaar.poolakey.exception

class DynamicPriceNotSupportedException : IllegalStateException()
