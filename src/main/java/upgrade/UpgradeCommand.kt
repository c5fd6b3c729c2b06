/*
 * Inputs for the upgrade screen: parse an Intent, cancel, or upgrade the list item at a position.
 */
package upgrade

import android.content.Intent

/**
 * description ï¼š SmartDeviceUpgradeIntent
 */
sealed interface UpgradeCommand {

    data class ParseIntent(val intent: Intent): UpgradeCommand

    object Cancel: UpgradeCommand

    data class ImmediatelyUpgrade(val position: Int): UpgradeCommand
}
