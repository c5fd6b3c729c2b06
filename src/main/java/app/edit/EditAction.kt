package app.edit

import android.content.Intent

/**
 * What EditActivity hands to EditViewModel.onEvent.
 */
sealed interface EditAction {
    /** The intent that opened the screen: edit type, current text and ids. */
    class Init(val intent: Intent) : EditAction

    /** The toolbar's save text was tapped. */
    object Save : EditAction

    /** The text in the field changed. */
    class UpdateContent(val content: String) : EditAction
}
