/*
 * Room type converter that stores a list of ClientInfoParams as a Gson JSON string and reads it
 * back. It must be handed to the database builder as an instance.
 */
package com.melrara.bean

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@ProvidedTypeConverter
class SmartDeviceInfoConvert {
    @TypeConverter
    fun fromJson(value: String): List<ClientInfoParams> {
        val listType = object : TypeToken<List<ClientInfoParams>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun toJson(list: List<ClientInfoParams>): String {
        return Gson().toJson(list)
    }
}
