package pppoe

import android.content.Intent

/**
 * What the PPPoE screen tells its view model: the launching intent, each edit of the account and
 * password (the whole text), Next, and the page shown again.
 */
internal sealed interface PppoeEvent {
    data class LoadParams(val intent: Intent) : PppoeEvent
    data class UpdateAccount(val account: String) : PppoeEvent
    data class UpdatePsd(val psd: String) : PppoeEvent
    object Next : PppoeEvent
    object ShowHelp : PppoeEvent
}
