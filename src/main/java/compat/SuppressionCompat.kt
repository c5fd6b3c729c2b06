/*
 * Chooses how addSuppressed works: it uses Throwable.addSuppressed when the SDK level is 19 or
 * higher or unknown, and otherwise uses the inherited default.
 */
package compat

import kotlin.internal.PlatformImplementations

open class SuppressionCompat : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {// SDK 版本未知或不低于 19
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
    private object SdkInfo {
        /**
         * Reflection lets this run off Android as well; any failure, a non-Int value or a
         * non-positive value gives null.
         */
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    fun isSdkAtLeast(version: Int): Boolean {
        val sdkInt = SdkInfo.sdkInt
        return sdkInt == null || sdkInt >= version
    }
}
