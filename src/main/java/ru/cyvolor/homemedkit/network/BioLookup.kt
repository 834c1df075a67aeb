package ru.cyvolor.homemedkit.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import ru.cyvolor.homemedkit.network.models.bio.BioData
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Looks scanned codes up in the registry's web API: GET <base URL><code>, where the base URL is the
 * system property bio.url (default http://localhost:8080/).
 */
object BioLookup {
    /** Looked-up data by code, read by the medicine card that the scanner opens. */
    val results: MutableMap<String, BioData> = mutableMapOf()

    /**
     * Fields the response has beyond BioData are ignored instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Throws IOException when the server can't be reached, IllegalArgumentException when the code
     * is not a medicine (the server does not know it, or its data lacks a field).
     */
    suspend fun find(code: String): BioData = withContext(Dispatchers.IO) {
        // The code is form-encoded (a space becomes '+'), so '/' or '?' in it cannot change the
        // path.
        val url = System.getProperty("bio.url", "http://localhost:8080/") + URLEncoder.encode(code, "UTF-8")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Reading responseCode sends the request. Any status other than 200 counts as an
            // unknown code.
            require(connection.responseCode == HttpURLConnection.HTTP_OK) { "Unknown code $code" }
            // A missing field throws SerializationException, which is an IllegalArgumentException.
            json.decodeFromString<BioData>(connection.inputStream.bufferedReader().readText())
        } finally {
            // Runs on failure too, so the connection is released whenever find throws.
            connection.disconnect()
        }
    }
}
