package app.me

/**
 * Where MeViewModel sends the Me tab, through navigationEvent.
 */
sealed interface MeNavigation {
    object NavigateToLogin : MeNavigation
    object NavigateToLogout : MeNavigation
}
