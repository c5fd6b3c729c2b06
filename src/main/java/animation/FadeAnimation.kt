/*
 * Builds one 300 ms linear animator that takes a view's alpha from the given start value, 0 by
 * default, up to fully opaque.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeAnimation(
    private val alpha: Float = 0f
) : AnimationCreator {
    override fun createAnimators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", alpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }


    companion object Defaults
}
