/*
 * STAND-IN for the medicine registry's web API, which can't be had here. GET /<code> answers that
 * code's entry of the JSON data file it is given (an object: code -> BioData) with 200, and an
 * unknown code with 404. Tests start it in-process; a person starts it (port 8080, the app's default
 * bio.url http://localhost:8080/) with
 *   mvn -B -q compile exec:java -Dexec.mainClass=ru.cyvolor.homemedkit.stubs.BioServerKt -Dexec.arguments=stubs/bio_data.json,8080
 */
package ru.cyvolor.homemedkit.stubs

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Serves [data] on [port] of localhost (0: a free one) until stopped. */
fun startBioServer(data: File, port: Int): HttpServer {
    val items = Json.parseToJsonElement(data.readText()).jsonObject
    return HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/") { exchange ->
            val code = URLDecoder.decode(exchange.requestURI.rawPath.substringAfterLast('/'), "UTF-8")
            val body = items[code]?.toString()?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
}

fun main(args: Array<String>) {
    val server = startBioServer(File(args[0]), args.getOrElse(1) { "8080" }.toInt())
    println("Serving ${args[0]} on http://localhost:${server.address.port}/")
}
