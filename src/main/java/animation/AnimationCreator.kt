package animation

import android.animation.Animator
import android.view.View

/**
 * Makes the animators that play on an item view when it appears (FadeAnimation is one).
 */
interface AnimationCreator {
    fun createAnimators(view: View): Array<Animator>
}
