/*
 * Turns numeric traffic strings into one-decimal display text, rounding half up through
 * BigDecimal; empty, unparsable or negative input yields zero.
 */
package app.util2

import java.math.BigDecimal
import java.math.RoundingMode

object TrafficFormatter {
    fun formatTrafficFlow(flow: String): Pair<String, String> {
        return if (flow.isEmpty()) {
            Pair("0.0", "KB/s")
        } else try {
            val doubleValue = flow.toDouble()
            when {
                // The unit is chosen before rounding, so 1536 gives 1.5 M/s, while 1023.96 rounds
                // to 1024.0 but still reads KB/s.
                doubleValue >= 0.0 && doubleValue < 1024.0 -> Pair(BigDecimal(doubleValue).setScale(1, RoundingMode.HALF_UP).toDouble().toString(), "KB/s")
                doubleValue >= 1024.0 -> Pair(BigDecimal(doubleValue / 1024).setScale(1, RoundingMode.HALF_UP).toDouble().toString(), "M/s")
                else -> Pair("0.0", "KB/s")
            }
        } catch (e: Exception) {
            Pair("0.0", "KB/s")
        }
    }

    fun formatFlowInKb(flow: String): String {
        // Divides by 1024 and adds no unit, so "2048" gives "2.0".
        return if (flow.isEmpty()) "0" else try {
            "" + BigDecimal(flow.toDouble() / 1024).setScale(1, RoundingMode.HALF_UP).toDouble()
        } catch (e: Exception) {
            "0"
        }
    }
}
