// Stand-in for the KYC backend server that the SDK's repositories call (SNSCore's Config.baseUrl
// points at it): applicants, the document configuration by country, a geo-IP table and the
// uploaded files, all in memory, served over HTTP on this machine by OkHttp's MockWebServer.
package kyc.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

class KycBackend {
    private val server = MockWebServer()
    private val gson = Gson()
    private val applicants = mutableMapOf<String, JsonObject>()
    private val countries = JsonObject()
    private val documents = JsonObject()
    private val metadataFields = linkedMapOf<String, String>()
    private val geoIp = mutableMapOf<String, String>()
    private val uploads = mutableListOf<Upload>()

    /** One uploaded file as the backend stored it. */
    class Upload(
        val id: String,
        val applicantId: String,
        val metadata: Map<String, String?>,
        val fileName: String?,
        val contentType: String?,
        val content: ByteArray,
        val phrase: String?,
    )

    /** The base URL for Config. */
    val url: String get() = server.url("/").toString()

    fun start(): KycBackend = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@KycBackend) {
                try {
                    answer(request)
                } catch (e: Exception) {
                    refuse(400, e.toString())
                }
            }
        }
        server.start()
    }

    fun shutdown() = server.shutdown()

    /** Stores (or replaces) an applicant given as the JSON the backend serves; "id" is its key. */
    @Synchronized
    fun putApplicant(json: String) {
        val applicant = JsonParser.parseString(json).asJsonObject
        applicants[applicant["id"].asString] = applicant
    }

    @Synchronized
    fun applicant(id: String): JsonObject? = applicants[id]?.deepCopy()

    /** A country of the dictionary; with idDocTypes, the documents accepted there. */
    @Synchronized
    fun addCountry(code: String, name: String, vararg idDocTypes: String) {
        countries.addProperty(code, name)
        if (idDocTypes.isNotEmpty()) documents.add(code, JsonObject().apply { idDocTypes.forEach { add(it, JsonObject()) } })
    }

    /** A form field of the configuration's metadata. */
    @Synchronized
    fun addMetadataField(key: String, label: String) {
        metadataFields[key] = label
    }

    @Synchronized
    fun setGeoIp(address: String, country: String) {
        geoIp[address] = country
    }

    @Synchronized
    fun uploads(applicantId: String): List<Upload> = uploads.filter { it.applicantId == applicantId }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.pathSegments.orEmpty()
        if (request.method == "GET" && path == listOf("geo")) return json(geo())
        if (path.firstOrNull() != "applicants" || path.size !in 2..3) return refuse(404, "no endpoint ${request.path}")
        val applicant = applicants[path[1]] ?: return refuse(404, "no applicant ${path[1]}")
        return when (request.method to path.getOrNull(2)) {
            "GET" to null -> json(applicant)
            "GET" to "config" -> json(config(applicant))
            "POST" to "documents" -> upload(path[1], request)
            "POST" to "data" -> json(submit(applicant, request))
            else -> refuse(404, "no endpoint ${request.method} ${request.path}")
        }
    }

    /** The country of the caller's address. */
    private fun geo() = JsonObject().apply {
        // MockWebServer serves each connection on a thread named after the client's socket address.
        val address = Thread.currentThread().name.substringAfter('/').substringBeforeLast(':')
        addProperty("ip", address)
        geoIp[address]?.let { addProperty("geoIpCountry", it) }
    }

    private fun config(applicant: JsonObject) = JsonObject().apply {
        add("applicantId", applicant["id"])
        add("dictionaries", JsonObject().apply { add("countries", countries.deepCopy()) })
        add("documents", documents.deepCopy())
        // A field's preset value is the applicant's stored metavalue of that name.
        val stored = applicant.getAsJsonArray("metavalues")?.map { it.asJsonObject }.orEmpty()
        add("metadata", JsonArray().apply {
            metadataFields.forEach { (key, label) ->
                add(JsonObject().apply {
                    addProperty("key", key)
                    addProperty("label", label)
                    stored.firstOrNull { it["name"]?.asString == key }?.get("value")?.let { add("value", it) }
                })
            }
        })
    }

    /** A multipart form: "metadata" (JSON) and "content" (the file); the answer names the stored file. */
    private fun upload(applicantId: String, request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return refuse(400, "not a multipart form")
        var metadata: Map<String, String?>? = null
        var fileName: String? = null
        var contentType: String? = null
        var content: ByteArray? = null
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                when (Regex("""(?:^|;\s*)name="([^"]*)"""").find(disposition)?.groupValues?.get(1)) {
                    "metadata" -> metadata = gson.fromJson(part.body.readUtf8(), object : TypeToken<Map<String, String?>>() {}.type)
                    "content" -> {
                        fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                        contentType = part.headers["Content-Type"]
                        content = part.body.readByteArray()
                    }
                }
            }
        }
        val meta = metadata?.takeIf { !it["idDocType"].isNullOrEmpty() } ?: return refuse(400, "no metadata with an idDocType")
        val bytes = content?.takeIf { it.isNotEmpty() } ?: return refuse(400, "no content")
        val phrase = request.getHeader("X-Video-Selfie-Phrase")?.let { URLDecoder.decode(it, "UTF-8") }
        val upload = Upload("doc-${uploads.size + 1}", applicantId, meta, fileName, contentType, bytes, phrase)
        uploads += upload
        return json(JsonObject().apply {
            addProperty("id", upload.id)
            addProperty("idDocType", meta["idDocType"])
            addProperty("idDocSubType", meta["idDocSubType"])
            addProperty("country", meta["country"])
        })
    }

    /**
     * Applicant data: fields go to the applicant's info (email and phone to the applicant, addresses
     * replace the stored ones, address parts go to the first address), metavalues replace those of the same name, and the fields listed as
     * missing (left empty in the form) are cleared. The answer is the updated applicant.
     */
    private fun submit(applicant: JsonObject, request: RecordedRequest): JsonObject {
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        val info = applicant.getAsJsonObject("info") ?: JsonObject().also { applicant.add("info", it) }
        val fields = body.getAsJsonObject("fields") ?: JsonObject()
        fields["addresses"]?.let { info.add("addresses", it) }
        fields.entrySet().filter { it.key != "addresses" }.forEach { (key, value) ->
            when (key) {
                in APPLICANT_FIELDS -> applicant.add(key, value)
                in ADDRESS_FIELDS -> firstAddress(info).add(key, value)
                else -> info.add(key, value)
            }
        }
        listOf("missingOptionalFields", "missingRequiredFields")
            .flatMap { list -> body.getAsJsonArray(list)?.map { it.asString }.orEmpty() }
            .forEach { key ->
                if (key in APPLICANT_FIELDS) applicant.remove(key)
                info.remove(key)
                info.getAsJsonArray("addresses")?.forEach { it.asJsonObject.remove(key) }
            }
        val metavalues = applicant.getAsJsonArray("metavalues") ?: JsonArray().also { applicant.add("metavalues", it) }
        body.getAsJsonArray("metadata")?.forEach { item ->
            val name = item.asJsonObject["name"]?.asString
            metavalues.asList().removeIf { it.asJsonObject["name"]?.asString == name }
            metavalues.add(item)
        }
        return applicant
    }

    private fun firstAddress(info: JsonObject): JsonObject {
        val addresses = info.getAsJsonArray("addresses") ?: JsonArray().also { info.add("addresses", it) }
        if (addresses.isEmpty) addresses.add(JsonObject())
        return addresses[0].asJsonObject
    }

    private fun json(body: JsonElement) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun refuse(code: Int, message: String) = MockResponse().setResponseCode(code).setBody(message)

    companion object {
        private val APPLICANT_FIELDS = setOf("email", "phone")
        private val ADDRESS_FIELDS = setOf("street", "subStreet", "buildingNumber", "flatNumber", "town", "state", "postCode")
    }
}
