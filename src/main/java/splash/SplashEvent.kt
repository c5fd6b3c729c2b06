/*
 * Events the splash screen sends to its view model's onEvent handler.
 */
package splash

sealed class SplashEvent {

    object CountDownRequested : SplashEvent()
}
