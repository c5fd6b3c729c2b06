package app.internal

import kotlin.reflect.KDeclarationContainer

/**
 * Lets a declaration container expose the Java class it wraps.
 */
interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /**
     * A Java [Class] which represents the container.
     */
    val jClass: Class<*>
}
