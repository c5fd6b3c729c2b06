/*
 * Keeps one shared, ordered list of activities. push adds each activity only once, remove drops
 * it, and clearAllActivity calls finish on every entry that is not already finishing or destroyed,
 * without taking any entry out of the list.
 */
package app.util2

import androidx.appcompat.app.AppCompatActivity

object ActivityStack {
    /**
     * Returns the same singleton, for callers that read an instance property.
     */
    val instance: ActivityStack get() = this

    private val activities = mutableListOf<AppCompatActivity>()

    fun push(activity: AppCompatActivity) {
        if (activities.contains(activity)) {
            return
        }
        activities.add(activity)
    }

    fun clearAllActivity() {
        Logger.info("clearAllActivity size: ${activities.size}")
        if (activities.isEmpty()) {
            return
        }
        activities.run {
            forEach {
                // Finishing or destroyed activities are skipped. Finished entries stay listed until
                // remove is called.
                if (!it.isFinishing && !it.isDestroyed) {
                    // Wrapping each finish call keeps one failure from stopping the loop over the
                    // remaining entries.
                    kotlin.runCatching {
                        it.finish()
                    }
                }
            }
        }
    }

    fun remove(activity: AppCompatActivity) {
        if (!activities.contains(activity)) {
            return
        }
        activities.run {
            runCatching {
                remove(activity)
            }
        }
    }
}
