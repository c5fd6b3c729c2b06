/*
 * Picks the random source by Android API level, read once by reflection: level 24 or newer, or an
 * unknown level, gets ThreadLocalRandomSource.
 */
package app.compat

import app.random.PlatformRandom
import app.util.random.ThreadLocalRandomSource
import compat.SuppressionCompat

open class VersionedProvider : SuppressionCompat() {
    object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            val androidVersionClz = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = androidVersionClz.getField("SDK_INT")
            sdkIntField[null] as? Int
        } catch (e: Throwable) {
            null
        }.let {
            it?.takeIf {
                it > 0
            }
        }
    }

    private fun isAtLeastSdk(sdk: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // An unreadable or non-positive level is null here, so it counts as new enough; off
        // Android this returns true.
        return sdkInt == null || sdkInt >= sdk
    }

    override fun defaultRandom(): PlatformRandom =
        if (isAtLeastSdk(24)) ThreadLocalRandomSource() else super.defaultRandom()
}
