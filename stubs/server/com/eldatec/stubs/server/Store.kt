/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): the in-memory
 * store. It is filled from the seed file at start and changed only by what the app sends
 * (logins, registrations, asset and waybill edits, alarm handling, uploads); every answer is
 * worked out from it.
 *
 * Seed file (JSON object; every list may be left out; times as described in Clock):
 *   settings            {onlineWindowSeconds: a device counts as online when its newest reading
 *                        is at most this old (default 1800); tokenLifetimeDays (default 30)}
 *   registerConfig      the register-permission config served as config.example/app_android.json
 *                        (RegisterPermissionsResponse: version, enableRegister, enableDeactivate, map)
 *   agents              [{agentcode, agentkey, organizationId, permissions[], operations[]}]: who may
 *                        register (the register form sends agentcode/agentkey) and where new users go
 *   companies           [{id, name, balance{sms, voice, weixin}, config{code: value}}]
 *   organizations       [{id, parentId (0 = root), companyId, name, code, description}]
 *   users               [{id, username, password, realname, photo, phone, isAdmin, organizationId,
 *                        permissions[], operations[], msfx{appKey, appSecret, authCode}|null,
 *                        bluetoothRecovery, enabled (default true), tokens[{token, expires}] (optional:
 *                        tokens that stay valid across restarts; auth/login adds one per login)}]
 *   devices             [{id, serial, title, typeName, deviceItem, organizationId, assetType, assetId,
 *                        bindingTime, serviceEndTime, voltage, voltageRate, rssi, simSignal, isCharge,
 *                        isUpCharge, flyState, recordState, powerOffState, remark, mac,
 *                        manufacturerCode, firmwareVersion, hasWaterImmersion, waterImmersionStatus,
 *                        channels[{id, serial, title, portNum, dataItem, markCode, enabled, remark,
 *                                  limits{field: [min, max]},
 *                                  series{start, interval, <field>: [values...]},
 *                                  readings[{time, <field>: value}]}]}]
 *                        fields: temperature, humidity, voltage, lat, lng, address, power, supply, o2,
 *                        co2, lightdegree, acceleration, amplitude, slope, infraredbarrier, pressure
 *   coldcars / coldstores / coldboxes / coldrefrigerators
 *                       records with the fields of ColdCarData / ColdStoreData / ColdBoxData /
 *                        Coldrefrigerator (id, organizeid, carnumber / name / code ...)
 *   refrigeratorBrands  [BrandList fields]      refrigeratorModels [ModelList fields]
 *   triggerHistory      [AlarmHistroyList fields + organizationId]
 *   advancedAlarmSessions [NewClassifyAlarmResponseItem fields + organizationId, mainSerial, serial,
 *                        assetType, assetId, handledTime, notifications[ClassifyAlarmResponse fields]]
 *   alarmSolutions      [{id, content, isSystem, sortCode, companyId}]
 *   dealTags            [TriggerDealTagResponse fields + companyId]
 *   announcements       [{id, title, organizationId (0 = everyone), readBy[usernames]}]
 *   waybills            [WayBillInfoResponse fields; sensors[{mainSerial, serial, title, startTime, endTime}]]
 *   waybillClients      [CommonCompany fields]
 *   printHeadRules      [PrintHeadRuleData fields + items[SpoTableHeaderItemData fields]]
 *   firmware            [{manufacturerCode, version, file (relative to the seed file) | contentBase64 | contentText}]
 *   tagRecords          [{uid, epc, isUHF, interval, lowerLimit, upperLimit, startTimestamp, endTimestamp,
 *                        data[[time, temperature]]}]: NFC / UHF tag uploads (nfc/result adds more)
 *   staticFiles         {"host/path": JSON}: other fixed documents the app reads from absolute URLs
 *                        (e.g. cdn.coldchain.example/dl/btfw/permissions.json)
 */
package com.eldatec.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import java.security.MessageDigest
import java.util.Base64

internal class Reading(val time: Long, val values: MutableMap<String, String>)

internal class StoredFile(val bytes: ByteArray, val contentType: String, val name: String)

internal class Store(seed: JsonObject, private val seedDir: File?) {

    val clock = Clock()
    val settings: JsonObject = seed.obj("settings") ?: JsonObject()
    val registerConfig: JsonObject = seed.obj("registerConfig") ?: JsonObject()

    val agents = seed.objs("agents").map { it.copy() }.toMutableList()
    val companies = seed.objs("companies").map { it.copy() }.toMutableList()
    val organizations = seed.objs("organizations").map { it.copy() }.toMutableList()
    val users = seed.objs("users").map { it.copy() }.toMutableList()
    val devices = seed.objs("devices").map { it.copy() }.toMutableList()
    val coldcars = seed.objs("coldcars").map { it.copy() }.toMutableList()
    val coldstores = seed.objs("coldstores").map { it.copy() }.toMutableList()
    val coldboxes = seed.objs("coldboxes").map { it.copy() }.toMutableList()
    val coldrefrigerators = seed.objs("coldrefrigerators").map { it.copy() }.toMutableList()
    val brands = seed.objs("refrigeratorBrands").map { it.copy() }.toMutableList()
    val models = seed.objs("refrigeratorModels").map { it.copy() }.toMutableList()
    val triggerHistory = seed.objs("triggerHistory").map { it.copy() }.toMutableList()
    val sessions = seed.objs("advancedAlarmSessions").map { it.copy() }.toMutableList()
    val solutions = seed.objs("alarmSolutions").map { it.copy() }.toMutableList()
    val dealTags = seed.objs("dealTags").map { it.copy() }.toMutableList()
    val announcements = seed.objs("announcements").map { it.copy() }.toMutableList()
    val waybills = seed.objs("waybills").map { it.copy() }.toMutableList()
    val waybillClients = seed.objs("waybillClients").map { it.copy() }.toMutableList()
    val printHeadRules = seed.objs("printHeadRules").map { it.copy() }.toMutableList()
    val firmware = seed.objs("firmware").map { it.copy() }.toMutableList()
    val tagRecords = seed.objs("tagRecords").map { it.copy() }.toMutableList()
    val staticFiles: Map<String, JsonElement> =
        (seed.obj("staticFiles") ?: JsonObject()).entrySet().associate { (k, v) -> k.lowercase().trimEnd('/') to v }

    /** Advanced-alarm notifications (the sends of each session), flattened, with sessionId. */
    val notifications = mutableListOf<JsonObject>()

    /** Firmware upgrade records written by bluetooth/upgrade and bluetooth/upgrade/result. */
    val upgrades = mutableListOf<JsonObject>()

    /** Readings per channel serial, oldest first. */
    val readings = HashMap<String, MutableList<Reading>>()

    /** Files served under /files/ (generated reports, firmware images). */
    val files = LinkedHashMap<String, StoredFile>()

    private val lastIds = HashMap<String, Int>()

    init {
        normalize()
    }

    // ---------------------------------------------------------------- seed normalisation

    private fun timeKeys(o: JsonObject, vararg keys: String) {
        for (k in keys) {
            val e = o.el(k) ?: continue
            clock.parse(e)?.let { o.addProperty(k, it) }
        }
    }

    private fun normalize() {
        devices.forEach { d ->
            timeKeys(d, "bindingTime", "serviceEndTime")
            for (c in d.objs("channels")) {
                val list = readings.getOrPut(c.str("serial")) { mutableListOf() }
                c.obj("series")?.let { list.addAll(expandSeries(it)) }
                for (r in c.objs("readings")) {
                    val t = clock.parse(r.el("time")) ?: continue
                    list.add(Reading(t, r.entrySet().filter { it.key != "time" && !it.value.isJsonNull }
                        .associate { it.key.lowercase() to it.value.asString }.toMutableMap()))
                }
                list.sortBy { it.time }
                c.remove("series"); c.remove("readings")
            }
        }
        triggerHistory.forEach { timeKeys(it, "alarmon", "createon", "modifiedon") }
        for (s in sessions) {
            timeKeys(s, "startTime", "handledTime", "finishTime")
            for (n in s.objs("notifications")) {
                timeKeys(n, "dataTime", "sendTime", "handledTime")
                n.addProperty("sessionId", s.int("id"))
                notifications.add(n)
            }
            s.remove("notifications")
        }
        waybills.forEach { w ->
            timeKeys(w, "createdTime", "departureTime", "completeTime")
            w.objs("sensors").forEach { timeKeys(it, "startTime", "endTime") }
        }
        listOf(coldcars, coldboxes, coldrefrigerators, coldstores).flatten()
            .forEach { timeKeys(it, "createon", "modifiedon", "arrivaldate", "proddate", "startusedate") }
        tagRecords.forEach { r ->
            timeKeys(r, "startTimestamp", "endTimestamp")
            val data = JsonArray()
            r.arr("data").forEach { row ->
                val a = row.asJsonArray
                data.add(jsonArray(listOf(clock.parse(a[0]) ?: 0L, a[1].asString)))
            }
            r.add("data", data)
        }
        for (f in firmware) {
            val bytes = when {
                f.el("contentBase64") != null -> Base64.getDecoder().decode(f.str("contentBase64"))
                f.el("file") != null -> File(seedDir, f.str("file")).readBytes()
                else -> f.str("contentText").toByteArray(Charsets.UTF_8)
            }
            val name = "${f.str("manufacturerCode")}_${f.str("version")}.gbl"
            val path = "/files/firmware/$name"
            files[path] = StoredFile(bytes, "application/octet-stream", name)
            f.addProperty("path", path)
            f.addProperty("md5", md5(bytes))
            f.remove("contentBase64"); f.remove("contentText")
        }
    }

    private fun expandSeries(s: JsonObject): List<Reading> {
        val start = clock.parse(s.el("start")) ?: clock.loadedAt
        val interval = s.long("interval", 600)
        val fields = s.entrySet().filter { it.value.isJsonArray }
        val n = fields.maxOfOrNull { it.value.asJsonArray.size() } ?: 0
        return (0 until n).map { i ->
            val values = HashMap<String, String>()
            for ((k, v) in fields) {
                val a = v.asJsonArray
                if (i < a.size() && !a[i].isJsonNull) values[k.lowercase()] = a[i].asString
            }
            Reading(start + i * interval, values)
        }
    }

    // ---------------------------------------------------------------- ids and files

    fun nextId(kind: String, list: List<JsonObject>, key: String = "id"): Int {
        val max = maxOf(lastIds[kind] ?: 0, list.maxOfOrNull { it.int(key) } ?: 0)
        return (max + 1).also { lastIds[kind] = it }
    }

    fun putFile(dir: String, name: String, bytes: ByteArray, contentType: String): String {
        val path = "/files/$dir/$name"
        files[path] = StoredFile(bytes, contentType, name)
        return path
    }

    fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { String.format("%02x", it) }

    // ---------------------------------------------------------------- organisations and users

    fun org(id: Int): JsonObject? = organizations.firstOrNull { it.int("id") == id }

    fun orgName(id: Int): String = org(id)?.str("name") ?: ""

    fun children(id: Int): List<JsonObject> = organizations.filter { it.int("parentId") == id && it.int("id") != id }

    /** id and all organisations below it. */
    fun subtree(id: Int): Set<Int> {
        val out = LinkedHashSet<Int>()
        val todo = ArrayDeque(listOf(id))
        while (todo.isNotEmpty()) {
            val cur = todo.removeFirst()
            if (out.add(cur)) children(cur).forEach { todo.add(it.int("id")) }
        }
        return out
    }

    /** From the root down to id. */
    fun orgPath(id: Int): List<Int> {
        val path = mutableListOf<Int>()
        var cur = org(id)
        while (cur != null && cur.int("id") !in path) {
            path.add(0, cur.int("id"))
            cur = org(cur.int("parentId"))
        }
        return path
    }

    fun companyOf(orgId: Int): JsonObject? {
        for (id in orgPath(orgId).reversed()) {
            val cid = org(id)?.int("companyId") ?: 0
            if (cid != 0) return companies.firstOrNull { it.int("id") == cid }
        }
        return companies.firstOrNull()
    }

    fun user(username: String): JsonObject? = users.firstOrNull { it.str("username") == username }

    fun userCompanyId(u: JsonObject): Int = u.int("companyId").takeIf { it != 0 } ?: companyOf(u.int("organizationId"))?.int("id") ?: 0

    /**
     * The organisations a request may see: the asked one's subtree when it lies inside the user's
     * own subtree, else the user's whole subtree (orgParam empty or 0), else nothing.
     */
    fun scope(u: JsonObject, orgParam: String?): Set<Int> {
        val own = subtree(u.int("organizationId"))
        val asked = orgParam?.trim()?.toIntOrNull() ?: 0
        if (asked == 0) return own
        return if (asked in own) subtree(asked) else emptySet()
    }

    // ---------------------------------------------------------------- devices and readings

    fun device(serial: String): JsonObject? = devices.firstOrNull { it.str("serial").equals(serial, ignoreCase = true) }

    fun deviceById(id: Int): JsonObject? = devices.firstOrNull { it.int("id") == id }

    fun channels(d: JsonObject): List<JsonObject> = d.objs("channels")

    /** (device, channel) for a channel serial. */
    fun channel(serial: String): Pair<JsonObject, JsonObject>? {
        for (d in devices) for (c in channels(d)) if (c.str("serial").equals(serial, ignoreCase = true)) return d to c
        return null
    }

    fun readingsOf(channelSerial: String): MutableList<Reading> = readings.getOrPut(channelSerial) { mutableListOf() }

    fun latest(channelSerial: String, at: Long = clock.now()): Reading? = readingsOf(channelSerial).lastOrNull { it.time <= at }

    fun between(channelSerial: String, start: Long, end: Long): List<Reading> =
        readingsOf(channelSerial).filter { it.time in start..end }

    fun lastReadingTime(d: JsonObject): Long = channels(d).mapNotNull { latest(it.str("serial"))?.time }.maxOrNull() ?: 0

    fun online(d: JsonObject): Boolean =
        clock.now() - lastReadingTime(d) <= settings.long("onlineWindowSeconds", 1800)

    fun expired(d: JsonObject): Boolean = d.long("serviceEndTime", Long.MAX_VALUE) < clock.now()

    /** Whole days to service end; negative once expired. */
    fun expiresIn(d: JsonObject): Int {
        val end = d.el("serviceEndTime")?.let { d.long("serviceEndTime") } ?: return 9999
        return Math.floorDiv(end - clock.now(), 86400L).toInt()
    }

    /** True when a value is outside the channel's limits for that field. */
    fun outOfLimits(c: JsonObject, field: String, value: String?): Boolean {
        val v = value?.toDoubleOrNull() ?: return false
        val lim = c.obj("limits")?.arr(field) ?: return false
        if (lim.size() < 2) return false
        val lo = lim[0].takeUnless { it.isJsonNull }?.asDouble
        val hi = lim[1].takeUnless { it.isJsonNull }?.asDouble
        return (lo != null && v < lo) || (hi != null && v > hi)
    }

    fun channelAlarm(c: JsonObject): Boolean {
        val r = latest(c.str("serial")) ?: return false
        return r.values.any { (k, v) -> outOfLimits(c, k, v) }
    }

    fun deviceAlarm(d: JsonObject): Boolean = channels(d).any { channelAlarm(it) }

    /** Value as the app shows it: "4.5", or "12.3!" when outside the channel's limits. */
    fun shown(c: JsonObject, field: String, r: Reading?): String {
        val v = r?.values?.get(field) ?: return ""
        return if (outOfLimits(c, field, v)) "$v!" else v
    }

    // ---------------------------------------------------------------- assets

    fun assets(type: Int): MutableList<JsonObject> = when (type) {
        1 -> coldcars
        2 -> coldstores
        3 -> coldboxes
        4 -> coldrefrigerators
        else -> mutableListOf()
    }

    fun asset(type: Int, id: Int): JsonObject? = assets(type).firstOrNull { it.int("id") == id }

    fun assetTitle(type: Int, a: JsonObject?): String = when {
        a == null -> ""
        type == 1 -> a.str("carnumber")
        type == 3 -> a.str("code")
        else -> a.str("name").ifEmpty { a.str("code") }
    }

    fun assetCode(type: Int, a: JsonObject?): String = when {
        a == null -> ""
        type == 1 -> a.str("code").ifEmpty { a.str("carnumber") }
        else -> a.str("code")
    }

    fun boundDevices(type: Int, id: Int): List<JsonObject> =
        devices.filter { it.int("assetType") == type && it.int("assetId") == id && id != 0 }

    fun assetOnline(type: Int, id: Int): Boolean = boundDevices(type, id).any { online(it) }

    fun assetAlarm(type: Int, id: Int): Boolean = boundDevices(type, id).any { deviceAlarm(it) }
}
