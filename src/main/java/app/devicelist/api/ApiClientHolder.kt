package app.devicelist.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.util.concurrent.TimeUnit

/**
 * 云端接口客户端。The base URL is the JVM property linksure.api.url (default the placeholder host),
 * read on each use, so a new value gets a new client.
 */
object ApiClientHolder {

    private var client: Pair<String, ApiService>? = null

    val api: ApiService
        @Synchronized get() {
            val baseUrl = System.getProperty("linksure.api.url", "http://api.vendor.example/")
            return client?.takeIf { it.first == baseUrl }?.second
                ?: create(baseUrl).also { client = baseUrl to it }
        }

    /** The devices' own LAN HTTP API (DeviceApi): every call names the device's address, so the base is never used. */
    private val deviceApi: DeviceApi by lazy {
        Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(GsonConverterFactory.create()).build()
            .create(DeviceApi::class.java)
    }

    fun deviceApi(): DeviceApi = deviceApi

    private fun create(baseUrl: String): ApiService {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        // An ApiResult answer is Success only for code "0"; its data is the whole answer.
        val gson = GsonBuilder().registerTypeAdapter(ApiResult::class.java, JsonDeserializer { json, type, context ->
            val code = json.asJsonObject.get("code")?.asString
            if (code == "0") {
                ApiResult.Success<Any>(context.deserialize(json, (type as ParameterizedType).actualTypeArguments[0]))
            } else {
                ApiResult.Failure<Any>(code, json.asJsonObject.get("msg")?.asString)
            }
        }).create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }
}
