// Stand-in server: it stands in for the app's own configuration, search and magnet-lookup servers
// and for the ad service's consent check. It listens on 127.0.0.1 and serves the data files beside
// it (configuration.json, catalogue.tsv); the endpoints in the configuration are Base32 of its own
// URLs.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.apache.commons.codec.binary.Base32
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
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
                "/search" -> reply(exchange, 200, search(query(exchange)).toString())
                "/magnet" -> {
                    val row = catalogue().firstOrNull { it.link == query(exchange)["url"] && it.isPage }
                    if (row == null) reply(exchange, 404, "{}")
                    else reply(exchange, 200, JsonObject().apply { addProperty("mag", magnetOf(row.name)) }.toString())
                }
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

    /** One catalogue row; a link is a magnet, a page of this server, or a dead path. */
    private inner class Row(fields: List<String>) {
        val source = fields[0].toInt()
        val name = fields[1]
        val link = if (fields[2].startsWith("/")) baseUrl + fields[2] else fields[2]
        val isPage = fields[2].startsWith("/page/")
        val leechers = fields[3].toInt()
        val seeders = fields[4].toInt()
        val sizeMb = fields[5].toInt()
        val date = fields[6]
        val category = fields[7].toInt()
        val categoryName = fields[8]
    }

    private fun catalogue(): List<Row> = File(DATA, "catalogue.tsv").readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { Row(it.split('\t')) }

    /**
     * Rows of source src whose name holds every word of q, in category c (0 keeps all), sorted by
     * order s (0 seeders, 1 leechers, 2 newest, 3 largest, 4 name), page p of PAGE_SIZE rows.
     */
    private fun search(params: Map<String, String>): JsonObject {
        val words = params["q"].orEmpty().lowercase().split(' ').filter { it.isNotEmpty() }
        val category = params["c"]?.toIntOrNull() ?: 0
        val page = params["p"]?.toIntOrNull() ?: 0
        val rows = catalogue().filter { row ->
            row.source == params["src"]?.toIntOrNull() &&
                words.all { row.name.lowercase().contains(it) } &&
                (category == 0 || row.category == category)
        }
        val sorted = when (params["s"]?.toIntOrNull()) {
            1 -> rows.sortedByDescending { it.leechers }
            2 -> rows.sortedByDescending { it.date }
            3 -> rows.sortedByDescending { it.sizeMb }
            4 -> rows.sortedBy { it.name.lowercase() }
            else -> rows.sortedByDescending { it.seeders }
        }
        val objects = JsonArray()
        for (row in sorted.drop(page * PAGE_SIZE).take(PAGE_SIZE)) {
            objects.add(JsonObject().apply {
                addProperty("nm", row.name)
                addProperty("mgn", row.link)
                addProperty("l", row.leechers.toString())
                addProperty("s", row.seeders.toString())
                addProperty("dim", "${row.sizeMb} MB")
                addProperty("time", row.date)
                addProperty("c", row.categoryName)
            })
        }
        return JsonObject().apply { add("objects", objects) }
    }

    /** The magnet a page of this server links to. */
    private fun magnetOf(name: String): String {
        val hash = MessageDigest.getInstance("SHA-1").digest(name.toByteArray(Charsets.UTF_8))
        return "magnet:?xt=urn:btih:" + hash.joinToString("") { "%02x".format(it) } +
            "&dn=" + URLEncoder.encode(name, "UTF-8")
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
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

        /** Rows in one page of search results. */
        const val PAGE_SIZE = 20
    }
}
