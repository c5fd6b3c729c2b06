/*
 * Events the close-account screen sends to its view model.
 */
package feature.closeaccount

sealed interface CloseAccountEvent {
    object ApplyEvent : CloseAccountEvent
}
