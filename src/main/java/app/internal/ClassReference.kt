/*
 * Class-backed KDeclarationContainer for when Kotlin reflection is unavailable: equality and hash
 * code follow the wrapped Java class, and reading members throws
 * KotlinReflectionNotSupportedError.
 */
package app.internal

import kotlin.reflect.KCallable

public class ClassReference(override val jClass: Class<*>, moduleName: String) : ClassBasedDeclarationContainer {
    override val members: Collection<KCallable<*>> get() = throw KotlinReflectionNotSupportedError()
    override fun equals(other: Any?): Boolean = other is ClassReference && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
