/*
 * Sealed type with two data-free objects, a no-op and a default.
 */
package app.client

sealed interface Actions {
    object NoOpAction : Actions
    object DefaultAction : Actions
}
