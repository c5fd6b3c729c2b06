package app.edit

/**
 * What EditViewModel tells EditActivity through options.
 */
sealed interface EditEvent {
    /** The change was saved; the caller refreshes what it shows. */
    object Refresh : EditEvent
}
