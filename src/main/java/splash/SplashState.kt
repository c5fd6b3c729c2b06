/*
 * Splash screen UI state, holding the countdown value as text.
 */
package splash

data class SplashState(
    val countDownNum: String = ""
)
