/*
 * Builds an Android Bundle from key-value pairs, choosing the typed put method from each value's
 * runtime type. The checks run in a fixed order. Primitives, nested bundles and char sequences
 * match before Parcelable, and typed arrays match before Serializable. Binder, Size and SizeF are
 * tried only last and only on API levels that support them. A value that matches no branch throws
 * IllegalArgumentException.
 */
package bundle

import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    // The pair count is only the initial capacity, and duplicate keys overwrite, so the last pair
    // with a given key wins.
    val bundle = android.os.Bundle(pairs.size)
    pairs.forEach { (k, v) ->
        val key = k
        when (v) {
            // A null value is stored as a null String, so the key is present and reads back as
            // null.
            null -> bundle.putString(key, null as String?)
            is Boolean -> bundle.putBoolean(key, v)
            is Byte -> bundle.putByte(key, v.toByte())
            is Char -> bundle.putChar(key, v.toChar())
            is Double -> bundle.putDouble(key, v.toDouble())
            is Float -> bundle.putFloat(key, v.toFloat())
            is Int -> bundle.putInt(key, v.toInt())
            is Long -> bundle.putLong(key, v.toLong())
            is Short -> bundle.putShort(key, v.toShort())
            is android.os.Bundle -> bundle.putBundle(key, v)
            is CharSequence -> bundle.putCharSequence(key, v)
            is Parcelable -> bundle.putParcelable(key, v)
            is BooleanArray -> bundle.putBooleanArray(key, v)
            is ByteArray -> bundle.putByteArray(key, v)
            is CharArray -> bundle.putCharArray(key, v)
            is DoubleArray -> bundle.putDoubleArray(key, v)
            is FloatArray -> bundle.putFloatArray(key, v)
            is IntArray -> bundle.putIntArray(key, v)
            is LongArray -> bundle.putLongArray(key, v)
            is ShortArray -> bundle.putShortArray(key, v)
            is Array<*> -> {
                // Object arrays are dispatched by their declared component type, not by their
                // elements. For example, an Array<Any> holding only strings has component Object,
                // matches no branch and throws.
                val valueType = v::class.java.componentType
                when {
                    Parcelable::class.java.isAssignableFrom(valueType) -> {
                        @Suppress("UNCHECKED_CAST")
                        bundle.putParcelableArray(key, v as Array<Parcelable>)
                    }
                    // String is checked before CharSequence, so an Array<String> is stored with
                    // putStringArray rather than as a char sequence array.
                    String::class.java.isAssignableFrom(valueType) -> {
                        @Suppress("UNCHECKED_CAST")
                        bundle.putStringArray(key, v as Array<String>?)
                    }
                    CharSequence::class.java.isAssignableFrom(valueType) -> {
                        @Suppress("UNCHECKED_CAST")
                        bundle.putCharSequenceArray(key, v as Array<CharSequence>)
                    }
                    // The whole array is stored as one Serializable value; an Array<Int>, whose
                    // component is the boxed Integer, ends up here.
                    Serializable::class.java.isAssignableFrom(valueType) -> {
                        bundle.putSerializable(key, v as Serializable)
                    }
                    else -> {
                        val valueTypeCanonicalName = valueType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueTypeCanonicalName" +
                                    " for key \"$key\"")
                    }
                }
            }
            is Serializable -> bundle.putSerializable(key, v)
            else -> {
                when {
                    // Only values that are neither Serializable nor matched above reach this
                    // point; on older API levels these types fall through to the exception.
                    Build.VERSION.SDK_INT >= 18 && v is Binder -> bundle.putBinder(key, v)
                    Build.VERSION.SDK_INT >= 21 && v is Size -> bundle.putSize(key, v)
                    Build.VERSION.SDK_INT >= 21 && v is SizeF -> bundle.putSizeF(key, v)
                    else -> {
                        val canonicalName = v::class.java.canonicalName
                        throw IllegalArgumentException("Illegal value type $canonicalName for key \"$key\"")
                    }
                }
            }
        }
    }
    return bundle
}
