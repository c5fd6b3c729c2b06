/*
 * One-shot effects for the login screen: loading changes, retry, close, launching an intent, SMS
 * text and a filled verification code.
 */
package app.login

import android.content.Intent

sealed interface LoginSideEffect {
    class LoadingChanged(val status: Boolean) : LoginSideEffect
    object Retry : LoginSideEffect
    object Close : LoginSideEffect
    class LaunchIntent(val intent: Intent) : LoginSideEffect
    class SmsContent(val content: String) : LoginSideEffect
    class VerifyCodeFilled(val verifyCode: String) : LoginSideEffect
}
