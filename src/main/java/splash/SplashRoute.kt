/*
 * Destinations the splash screen can go to once its countdown ends.
 */
package splash

sealed class SplashRoute {
    object MainRoute : SplashRoute()
    object GuideRoute : SplashRoute()
}
