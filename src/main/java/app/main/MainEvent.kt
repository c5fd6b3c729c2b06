/*
 * Sealed set of events: four data-free signals, a page-position change and an Intent to parse.
 */
package app.main

import android.content.Intent

sealed interface MainEvent {
    object Back : MainEvent
    object Start : MainEvent
    object Stop : MainEvent
    object Refresh: MainEvent
    data class ViewPageChange(val position: Int): MainEvent
    data class ParseIntent(val intent: Intent): MainEvent
}
