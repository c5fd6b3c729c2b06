/*
 * Holds the scan type from the intent and whether scanning failed.
 */
package scan

data class ScanState(
    val scanType: Int = -1,

    /**
     * true:扫描失败
     */
    val scanFailed: Boolean = false
)
