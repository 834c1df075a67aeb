/*
 * Runs BioLookup.find against startBioServer, which serves a JSON file whose top-level keys are
 * codes. serve binds port 0, so the system picks a free port, and serve points the bio.url system
 * property at that port.
 */
package ru.cyvolor.homemedkit.network

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.cyvolor.homemedkit.stubs.startBioServer
import java.io.File
import java.io.IOException

class BioLookupTest {
    private val property = """{"prodFormNormName":"Tablets","prodDNormName":"100 mg","structure":"Aspirin","id":7}"""

    /** Starts the server stand-in on a free port with [data] and points the lookup at it. */
    private fun serve(data: String) = startBioServer(File.createTempFile("bio", ".json").apply { writeText(data) }, 0)
        .also { System.setProperty("bio.url", "http://localhost:${it.address.port}/") }

    @Test
    fun decodesIgnoringUnknownKeysAndFailsOnMissingKey() = runBlocking {
        val code = "0104607/21ab\u001d91"
        val server = serve(
            """{"${code.replace("\u001d", "\\u001d")}": {"productName":"Aspirin","expireDate":5,"productProperty":$property,"extra":1},
               "no-date": {"productName":"Aspirin","productProperty":$property}}"""
        )
        val data = BioLookup.find(code)
        assertEquals(listOf("Aspirin", 5L, "100 mg"), listOf(data.productName, data.expireDate, data.productProperty.prodDNormName))
        // "no-date" has no expireDate, so decoding must throw IllegalArgumentException.
        assertTrue(runCatching { BioLookup.find("no-date") }.exceptionOrNull() is IllegalArgumentException)
        server.stop(0)
    }

    @Test
    fun unknownCodeIsNotMedicineAndNoServerIsConnectionError() = runBlocking {
        val server = serve("{}")
        assertTrue(runCatching { BioLookup.find("123") }.exceptionOrNull() is IllegalArgumentException)
        server.stop(0)
        // After stop nothing listens on the port, so the same call must fail with IOException
        // instead.
        assertTrue(runCatching { BioLookup.find("123") }.exceptionOrNull() is IOException)
    }
}
