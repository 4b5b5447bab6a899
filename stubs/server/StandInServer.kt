// Stand-in server: it stands in for the app's own configuration, search and magnet-lookup servers
// and for the ad service's consent check. It listens on 127.0.0.1 and serves the data files beside
// it; the endpoints in the configuration are Base32 of its own URLs.
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.apache.commons.codec.binary.Base32
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class StandInServer(private val inEeaOrUnknown: Boolean, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The path and query of every request, in the order they came. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"
    val configurationUrl: String get() = "$baseUrl/configuration"
    val consentUrl: String get() = "$baseUrl/consent"

    init {
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            when (exchange.requestURI.path) {
                "/configuration" -> reply(exchange, 200, configuration().toString())
                "/consent" -> reply(exchange, 200, JsonObject().apply {
                    addProperty("is_request_in_eea_or_unknown", inEeaOrUnknown)
                }.toString())
                else -> reply(exchange, 404, "{}")
            }
        }
    }

    fun start(): StandInServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** The configuration data file, with each endpoint path made into Base32 of this server's URL. */
    private fun configuration(): JsonObject {
        val config = JsonParser.parseString(File(DATA, "configuration.json").readText()).asJsonObject
        for (source in config.getAsJsonArray("fonti")) {
            val fonte = source.asJsonObject
            fonte.addProperty("endpointRicerca", base32(baseUrl + fonte.get("endpointRicerca").asString))
        }
        config.addProperty("acquisici_magnet_url", base32(baseUrl + config.get("acquisici_magnet_url").asString))
        return config
    }

    private fun base32(text: String) = Base32().encodeAsString(text.toByteArray(Charsets.UTF_8))

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.responseHeaders.add("Cache-Control", "no-cache")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The folder of the data files, from the project's root. */
        val DATA = File("stubs/server")
    }
}
