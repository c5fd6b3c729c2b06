package app.home.manager

import android.content.Intent

/**
 * What HomeManagerActivity hands to HomeManagerViewModel.onEvent.
 */
sealed interface HomeManagerEvent {
    /** Fetch the home's name and room count from the server. */
    object FetchHomeNameEvent : HomeManagerEvent

    /** The intent that opened the screen, with the user info under "user_info_tag". */
    class IntentReceivedEvent(val intent: Intent) : HomeManagerEvent
}
