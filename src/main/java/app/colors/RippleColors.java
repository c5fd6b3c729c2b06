/*
 * Builds ripple colour lists from a caller's stroke colours, and provides helpers to check a
 * colour list and a drawable state set. createStateColorList reads one colour per state
 * combination through getColorForStates, which doubles alpha on Lollipop and newer via
 * doubleAlpha. The static state arrays are the shared keys that these methods look up.
 * validateColorStateList and isEnabledInteractive work independently on caller data, and no call
 * order is required.
 */
package app.colors;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public class RippleColors {

    /**
     * Checked once at class load; it decides both the layout of the built list and whether
     * getColorForStates doubles alpha.
     */
    public static final boolean lollipopOrNewer =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static final int[] stateNone = {};
    public static final int[] stateEnabledPressed =
            {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final int[] statePressed =
            {android.R.attr.state_pressed};
    public static final int[] stateHoveredFocused =
            {android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] stateFocused =
            {android.R.attr.state_focused};
    public static final int[] stateHovered =
            {android.R.attr.state_hovered};
    public static final int[] stateSelected =
            {android.R.attr.state_selected};
    public static final int[] stateSelectedPressed =
            {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] stateSelectedHoveredFocused =
            {android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] stateSelectedFocused =
            {android.R.attr.state_selected, android.R.attr.state_focused};

    public static final String logTag = RippleColors.class.getSimpleName();

    /**
     * A ColorStateList returns the colour of the first spec that matches, so specs go from most to
     * least specific and StateSet.NOTHING comes last. On Lollipop and newer only two specs are
     * built: selected views take the selected+pressed colour, and every other state takes the
     * pressed colour. Older releases get the full set of combinations, and plain selected and the
     * final fallback map to 0 (fully transparent).
     */
    public static ColorStateList createStateColorList(ColorStateList strokeColor) {

        ColorStateList res;
        if (lollipopOrNewer) {
            res = new ColorStateList(new int[][]{
                    stateSelected,
                    StateSet.NOTHING // fallback
            }, new int[]{
                    getColorForStates(strokeColor, stateSelectedPressed),
                    getColorForStates(strokeColor, statePressed),
            });
        } else {
            res = new ColorStateList(new int[][]{
                    stateSelectedPressed,
                    stateSelectedHoveredFocused,
                    stateSelectedFocused,
                    stateNone,
                    stateSelected,

                    statePressed,
                    stateHoveredFocused,
                    stateFocused,
                    stateHovered,
                    StateSet.NOTHING, // fallback
            }, new int[]{
                    getColorForStates(strokeColor, stateSelectedPressed),
                    getColorForStates(strokeColor, stateSelectedHoveredFocused),
                    getColorForStates(strokeColor, stateSelectedFocused),
                    getColorForStates(strokeColor, stateNone),
                    0,

                    getColorForStates(strokeColor, statePressed),
                    getColorForStates(strokeColor, stateHoveredFocused),
                    getColorForStates(strokeColor, stateFocused),
                    getColorForStates(strokeColor, stateHovered),
                    0,
            });
        }

        return res;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int doubleAlpha(int color) {
        // Clamps the doubled alpha so it stays in one byte: alpha 96 becomes 192, but alpha 200
        // would give 400 and is capped at 255.
        int alpha = Math.min(Color.alpha(color) * 2, 255);
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Looks up the colour for the exact state array, using the list's default colour when no spec
     * matches. A null list yields 0, and doubling its alpha on newer releases still gives 0.
     */
    public static int getColorForStates(ColorStateList colorStateList, int[] state) {
        int color = 0;
        if (colorStateList != null)
            color = colorStateList.getColorForState(state, colorStateList.getDefaultColor());

        if (lollipopOrNewer) {
            color = doubleAlpha(color);
        }
        return color;
    }

    /**
     * A null list is replaced by a single transparent colour, so callers always receive a list
     * they can query.
     */
    public static ColorStateList validateColorStateList(ColorStateList colors) {
        if (colors == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }

        // Only API levels 22 through 27 are checked. The warning fires when the default colour has
        // zero alpha but the enabled+pressed colour is visible. The list is returned unchanged
        // either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && (Color.alpha(colors.getDefaultColor()) == 0)
                && (Color.alpha(colors.getColorForState(stateEnabledPressed, 0)) != 0)) {
            Log.w(
                    logTag,
                    "Use a non-transparent color for the default color as it will be used to finish"
                            + " ripple animations.");
        }
        return colors;
    }

    /**
     * Returns true only if the state array holds state_enabled together with at least one of
     * focused, pressed or hovered. An empty array, or one holding only enabled, returns false.
     */
    public static boolean isEnabledInteractive(int[] drawableState) {
        boolean hasEnabledState = false;
        boolean hasInteractiveState = false;
        for (int state : drawableState) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasInteractiveState = true;
            }
        }
        return hasEnabledState && hasInteractiveState;
    }

}
