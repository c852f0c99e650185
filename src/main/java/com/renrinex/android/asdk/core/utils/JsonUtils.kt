package com.renrinex.android.asdk.core.utils

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object JsonUtils {
    /** Tolerates keys it does not know and writes default values too. */
    val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /** A JSON object of strings; an empty map when the text is not one. */
    fun decodeMap(text: String): Map<String, String> = try {
        json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), text)
    } catch (e: Exception) {
        emptyMap()
    }
}
