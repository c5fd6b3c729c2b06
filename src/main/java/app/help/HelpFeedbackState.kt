/*
 * Immutable help-screen state; serviceTel stays empty until the view model fills it.
 */
package app.help

data class HelpFeedbackState(
    //客服电话
    val serviceTel: String = ""
)
