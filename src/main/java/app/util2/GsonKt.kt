/*
 * Serializes objects to pretty-printed JSON without HTML-escaping characters such as < and &. Each
 * call builds a new Gson.
 */
package app.util2

import com.google.gson.Gson
import com.google.gson.GsonBuilder

fun createGson(): Gson {
    return GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()
}

fun toJsonString(content: Any): String {
    val jsonStr = createGson().toJson(content)
    Logger.info("toJson: $jsonStr")
    return jsonStr
}

@JvmName("toJsonStringOf")
fun Any.toJsonString(): String = toJsonString(this)
