/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): devices, their
 * channels and readings (device/…), the C100B Bluetooth logger calls (bluetooth/…) and the NFC /
 * UHF tag uploads (nfc/result).
 */
package com.eldatec.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

// ------------------------------------------------------------------------- shapes

/** Reading fields in the order the app's ChannelData lists them, with their JSON names. */
private val CHANNEL_FIELDS = listOf(
    "Acceleration" to "acceleration", "Address" to "address", "Amplitude" to "amplitude", "Co2" to "co2",
    "Humidity" to "humidity", "InfraredBarrier" to "infraredbarrier", "Lat" to "lat", "LightDegree" to "lightdegree",
    "Lng" to "lng", "O2" to "o2", "Power" to "power", "Pressure" to "pressure", "Slope" to "slope",
    "Supply" to "supply", "Temperature" to "temperature"
)

/** ChannelData / BoxChannelData / … of a channel's newest reading ("" everywhere when none). */
internal fun channelData(s: Store, c: JsonObject): JsonObject {
    val r = s.latest(c.str("serial"))
    val o = JsonObject()
    for ((json, field) in CHANNEL_FIELDS) o.addProperty(json, s.shown(c, field, r))
    o.addProperty("Time", r?.let { s.clock.text(it.time) } ?: "")
    return o
}

/** DeviceInfo (device list) — a superset of CarDeviceInfo, BoxDeviceInfo, AssetsStoreDeviceInfo, … */
internal fun deviceInfo(s: Store, d: JsonObject): JsonObject {
    val type = d.int("assetType")
    val asset = s.asset(type, d.int("assetId"))
    val bind = d.el("bindingTime")?.let { d.long("bindingTime") }
    val end = d.el("serviceEndTime")?.let { d.long("serviceEndTime") }
    return jsonObject(
        "AssetId" to (if (asset == null) 0 else d.int("assetId")),
        "AssetName" to s.assetTitle(type, asset),
        "AssetType" to (if (asset == null) 0 else type),
        "BindingTime" to (bind?.let { s.clock.text(it) } ?: ""),
        "BindingTimeUnix" to (bind ?: 0L),
        "DeviceItem" to d.int("deviceItem"),
        "ExpiresIn" to s.expiresIn(d),
        "FlyState" to d.int("flyState"),
        "Id" to d.int("id"),
        "IsAlarm" to s.deviceAlarm(d),
        "IsCharge" to d.str("isCharge", "0"),
        "IsExpired" to (if (s.expired(d)) 1 else 0),
        "IsOnLine" to (if (s.online(d)) 1 else 0),
        "IsUpCharge" to d.int("isUpCharge"),
        "OrganizeName" to s.orgName(d.int("organizationId")),
        "PowerOffState" to d.int("powerOffState"),
        "RSSIValue" to d.str("rssi"),
        "RecordState" to d.int("recordState"),
        "Remark" to d.str("remark"),
        "Serial" to d.str("serial"),
        "ServiceEndTime" to (end?.let { s.clock.text(it) } ?: ""),
        "ServiceEndTimeUnix" to (end ?: 0L),
        "SimSignal" to d.str("simSignal"),
        "Title" to d.str("title"),
        "TypeName" to d.str("typeName"),
        "Voltage" to d.str("voltage"),
        "VoltageRate" to d.str("voltageRate"),
        "HasWaterImmersion" to d.bool("hasWaterImmersion"),
        "WaterImmersionStatus" to d.int("waterImmersionStatus", -1)
    )
}

/** ChannelInfo / DeviceInfoResponse of one channel. */
internal fun channelInfo(s: Store, d: JsonObject, c: JsonObject): JsonObject = jsonObject(
    "ChannelData" to channelData(s, c),
    "DataItem" to c.int("dataItem"),
    "Enabled" to c.int("enabled", 1),
    "ExpiresIn" to s.expiresIn(d),
    "Id" to c.int("id"),
    "IsExpired" to (if (s.expired(d)) 1 else 0),
    "MarkCode" to c.int("markCode"),
    "PortNum" to c.int("portNum"),
    "Remark" to c.str("remark"),
    "Serial" to c.str("serial"),
    "Title" to c.str("title")
)

/** Channels shown for a device; a box binding may have picked only some of them. */
internal fun shownChannels(s: Store, d: JsonObject): List<JsonObject> {
    val picked = d.strings("boxChannelIds").mapNotNull { it.toIntOrNull() }.toSet()
    val all = s.channels(d)
    return if (d.int("assetType") == 3 && picked.isNotEmpty()) all.filter { it.int("id") in picked } else all
}

/** DeviceDataShow (ChannelInfos + DeviceInfo) for the asset detail screens. */
internal fun deviceDataShow(s: Store, d: JsonObject): JsonObject = jsonObject(
    "ChannelInfos" to shownChannels(s, d).map { channelInfo(s, d, it) },
    "DeviceInfo" to deviceInfo(s, d)
)

/** Reading fields a channel of this data item reports (the device list shows these). */
internal fun fieldsFor(dataItem: Int): List<String>? = when (dataItem) {
    0, 18, 30 -> listOf("temperature", "humidity")
    6, 10, 19 -> listOf("temperature")
    7 -> listOf("o2")
    9 -> listOf("co2")
    13 -> listOf("power")
    15, 17 -> listOf("lng", "lat")
    22, 37 -> listOf("slope", "acceleration", "amplitude")
    25 -> listOf("infraredbarrier")
    26, 29, 31, 32, 38, 40 -> listOf("pressure")
    else -> null
}

private fun sensorInfo(s: Store, c: JsonObject): JsonObject {
    val r = s.latest(c.str("serial"))
    val fields = fieldsFor(c.int("dataItem")) ?: r?.values?.keys?.filter { it != "address" }?.sorted() ?: emptyList()
    return jsonObject(
        "Data" to fields.map { f -> jsonObject("Field" to f, "Value" to s.shown(c, f, r)) },
        "Id" to c.int("id"),
        "IsAlarm" to s.channelAlarm(c),
        "Serial" to c.str("serial"),
        "Time" to (r?.let { s.clock.text(it.time) } ?: ""),
        "Title" to c.str("title")
    )
}

internal fun deviceItem(s: Store, d: JsonObject): JsonObject = jsonObject(
    "DeviceInfo" to deviceInfo(s, d),
    "SensorInfo" to s.channels(d).map { sensorInfo(s, it) }
)

/** Devices of the user's scope (or of organizationId inside it). */
internal fun scopedDevices(c: Call, orgParam: String?): List<JsonObject> {
    val scope = c.store.scope(c.u, orgParam)
    return c.store.devices.filter { it.int("organizationId") in scope }
}

private fun bindState(s: Store, d: JsonObject): JsonObject {
    val bind = d.el("bindingTime")?.let { s.clock.text(d.long("bindingTime")) } ?: ""
    return jsonObject(
        "assetid" to d.int("assetId"), "assettype" to d.int("assetType"), "bindingtime" to bind,
        "brandcode" to d.str("manufacturerCode"), "brandname" to d.str("brandName"),
        "companyid" to (s.companyOf(d.int("organizationId"))?.int("id") ?: 0),
        "createby" to d.str("createby"), "createon" to d.str("createon"), "createuserid" to d.int("createuserid"),
        "deviceitem" to d.int("deviceItem"), "id" to d.int("id"), "isonline" to (if (s.online(d)) 1 else 0),
        "isupcharge" to d.int("isUpCharge"), "modifiedby" to d.str("modifiedby"), "modifiedon" to d.str("modifiedon"),
        "modifieduserid" to d.int("modifieduserid"), "remark" to d.str("remark"), "serial" to d.str("serial"),
        "serviceendtime" to (d.el("serviceEndTime")?.let { s.clock.text(d.long("serviceEndTime")) } ?: ""),
        "storepointid" to d.int("storepointid"), "title" to d.str("title"), "typename" to d.str("typeName"),
        "wdid" to d.int("wdid")
    )
}

// ------------------------------------------------------------------------- routes

internal fun deviceRoutes(): List<Route> = listOf(

    get("device/v2") { c ->
        val s = c.store
        val name = c.req.p("name")
        val type = c.req.p("assetType")
        val online = c.req.p("isOnline")
        val list = scopedDevices(c, c.req.param("organizationId"))
            .filter { name.isEmpty() || it.str("title").contains(name, true) || it.str("serial").contains(name, true) }
            .filter { type.isEmpty() || it.int("assetType").toString() == type }
            .filter { online.isEmpty() || (if (s.online(it)) "1" else "0") == online }
            .map { deviceItem(s, it) }
        val (page, size) = c.req.paging()
        Reply.ok(Reply.page(list, page, size))
    },

    get("device/cacheinfo") { c ->
        val s = c.store
        val type = c.req.p("asserttype").toIntOrNull() ?: 0
        val id = c.req.p("assertid")
        val scope = s.subtree(c.u.int("organizationId"))
        if (type == 0) {
            val d = s.device(id)?.takeIf { it.int("organizationId") in scope } ?: return@get Reply.fail("设备不存在")
            Reply.ok(s.channels(d).map { channelInfo(s, d, it) })
        } else {
            val asset = s.asset(type, id.toIntOrNull() ?: -1)?.takeIf { it.int("organizeid") in scope }
                ?: return@get Reply.fail("资产不存在")
            Reply.ok(s.boundDevices(type, asset.int("id")).map { deviceDataShow(s, it) })
        }
    },

    get("device/expired/v2") { c ->
        val s = c.store
        val kind = c.req.p("deviceType")          // 1: service about to end, 2: already ended
        val cond = c.req.p("condition")           // all / gt / et / lt
        val days = c.req.p("days").toIntOrNull()
        val name = c.req.p("name")
        val list = scopedDevices(c, c.req.param("organizationId"))
            .filter { d -> if (kind == "2") s.expired(d) else !s.expired(d) }
            .filter { d ->
                val n = Math.abs(s.expiresIn(d))
                when {
                    days == null || cond.isEmpty() || cond == "all" -> true
                    cond == "gt" -> n >= days
                    cond == "et" -> n == days
                    else -> n <= days
                }
            }
            .filter { name.isEmpty() || it.str("title").contains(name, true) || it.str("serial").contains(name, true) }
            .sortedBy { s.expiresIn(it) }
            .map { d ->
                val type = d.int("assetType")
                val asset = s.asset(type, d.int("assetId"))
                jsonObject(
                    "assetName" to s.assetTitle(type, asset), "assetType" to (if (asset == null) 0 else type),
                    "deviceItem" to d.int("deviceItem"), "expiresIn" to s.expiresIn(d),
                    "isExpired" to (if (s.expired(d)) 1 else 0), "mainSerial" to d.str("serial"),
                    "organizationId" to d.int("organizationId"), "organizationName" to s.orgName(d.int("organizationId")),
                    "serviceEndTime" to (d.el("serviceEndTime")?.let { s.clock.text(d.long("serviceEndTime")) } ?: ""),
                    "title" to d.str("title")
                )
            }
        val (page, size) = c.req.paging()
        Reply.ok(Reply.page(list, page, size))
    },

    get("device/bindingstate") { c ->
        val s = c.store
        val type = c.req.p("assettype").toIntOrNull() ?: 0
        val id = c.req.p("assetid").toIntOrNull() ?: 0
        val list = scopedDevices(c, null)
            .filter { it.int("assetId") == 0 || (it.int("assetType") == type && it.int("assetId") == id) }
            .map { bindState(s, it) }
        Reply.ok(list)
    },

    put("device/bindingasset") { c ->
        val s = c.store
        val type = c.req.p("assettype").toIntOrNull() ?: 0
        val id = c.req.p("assetid").toIntOrNull() ?: 0
        val scope = s.subtree(c.u.int("organizationId"))
        s.asset(type, id)?.takeIf { it.int("organizeid") in scope } ?: return@put Reply.fail("资产不存在")
        val unbind = c.req.p("unbinding").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val bind = c.req.p("binding").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val missing = (unbind + bind).filter { sn -> s.device(sn)?.takeIf { it.int("organizationId") in scope } == null }
        if (missing.isNotEmpty()) return@put Reply.fail("设备不存在: ${missing.joinToString(",")}")
        val busy = bind.filter { sn -> s.device(sn)!!.let { it.int("assetId") != 0 && !(it.int("assetType") == type && it.int("assetId") == id) } }
        if (busy.isNotEmpty()) return@put Reply.fail("设备已绑定其他资产: ${busy.joinToString(",")}")
        for (sn in unbind) s.device(sn)!!.let { d ->
            if (d.int("assetType") == type && d.int("assetId") == id) {
                d.addProperty("assetType", 0); d.addProperty("assetId", 0); d.remove("bindingTime"); d.remove("boxChannelIds")
            }
        }
        for (sn in bind) s.device(sn)!!.let { d ->
            d.addProperty("assetType", type); d.addProperty("assetId", id); d.addProperty("bindingTime", s.clock.now())
        }
        Reply.ok(null, "操作成功")
    },

    post("device") { c ->
        val s = c.store
        val serial = c.req.p("devicemac")
        val name = c.req.p("devicename")
        val orgId = c.req.p("organizeid").toIntOrNull() ?: c.u.int("organizationId")
        if (orgId !in s.subtree(c.u.int("organizationId"))) return@post Reply.fail("无权操作该组织")
        val d = s.device(serial) ?: s.devices.firstOrNull { it.str("mac").replace(":", "").equals(serial.replace(":", ""), true) && serial.isNotEmpty() }
            ?: return@post Reply.fail("设备号不存在")
        if (d.int("organizationId") != 0) return@post Reply.fail("该设备已被添加")
        d.addProperty("organizationId", orgId)
        if (name.isNotEmpty()) d.addProperty("title", name)
        Reply.ok(null, "添加成功")
    },

    delete("device/{id}") { c ->
        val s = c.store
        val d = s.deviceById(c.req.vInt("id"))?.takeIf { it.int("organizationId") in s.subtree(c.u.int("organizationId")) }
            ?: return@delete Reply.fail("设备不存在")
        d.addProperty("organizationId", 0)
        d.addProperty("assetType", 0); d.addProperty("assetId", 0); d.remove("bindingTime"); d.remove("boxChannelIds")
        Reply.ok(null, "删除成功")
    },

    // ---------------------------------------------------------------- C100B Bluetooth logger

    get("bluetooth/manufacturer") { c ->
        val mac = c.req.p("mac").replace(":", "")
        val d = c.store.devices.firstOrNull { mac.isNotEmpty() && it.str("mac").replace(":", "").equals(mac, true) }
        Reply.ok(jsonObject("found" to (d != null), "mainSerial" to (d?.str("serial") ?: ""),
            "manufacturerCode" to (d?.str("manufacturerCode") ?: "")))
    },

    get("bluetooth/firmware") { c ->
        val code = c.req.p("manufacturerCode")
        val current = c.req.p("version")
        val fw = c.store.firmware.filter { it.str("manufacturerCode").equals(code, true) }
            .maxWithOrNull(compareBy({ it.str("version").toLongOrNull() ?: 0L }, { it.str("version") }))
        if (fw == null) Reply.ok(jsonObject("hasNewVersion" to false, "firmwareVersion" to current, "md5Sum" to "", "url" to ""))
        else {
            val newer = current.isEmpty() || (fw.str("version").toLongOrNull() ?: 0L) > (current.toLongOrNull() ?: 0L)
            Reply.ok(jsonObject("hasNewVersion" to newer, "firmwareVersion" to fw.str("version"),
                "md5Sum" to fw.str("md5"), "url" to c.fileUrl(fw.str("path"))))
        }
    },

    post("bluetooth/upgrade") { c ->
        val s = c.store
        val rec = JsonObject()
        c.req.params().forEach { (k, v) -> rec.addProperty(k, v) }
        rec.addProperty("id", s.nextId("upgrade", s.upgrades))
        rec.addProperty("username", c.u.str("username"))
        rec.addProperty("createdAt", s.clock.now())
        s.upgrades.add(rec)
        Reply.ok(rec.int("id").toString())
    },

    put("bluetooth/upgrade/result/{id}") { c ->
        val s = c.store
        val rec = s.upgrades.firstOrNull { it.int("id").toString() == c.req.v("id") } ?: return@put Reply.fail("升级记录不存在")
        c.req.params().forEach { (k, v) -> rec.addProperty(k, v) }
        rec.addProperty("finishedAt", s.clock.now())
        if (c.req.p("isSuccess") == "1") {
            s.device(rec.str("mainSerial"))?.addProperty("firmwareVersion", rec.str("newVersion"))
        }
        Reply.ok("ok")
    },

    get("bluetooth/recovery/available") { c -> Reply.ok(c.u.bool("bluetoothRecovery")) },

    post("bluetooth/check/v2") { c ->
        val s = c.store
        val serial = c.req.p("serial").ifEmpty { c.req.p("mainSerial") + "008" }
        val start = s.clock.sent(c.req.p("startTimestamp")) ?: 0
        val end = s.clock.sent(c.req.p("endTimestamp")) ?: Long.MAX_VALUE
        val n = s.between(serial, start, end).size
        if (n > 0) Reply.ok(jsonObject("hasPrevious" to true), "该时间段已有${n}条数据，是否覆盖上传？")
        else Reply.ok(jsonObject("hasPrevious" to false), "该时间段没有数据")
    },

    post("bluetooth/result") { c -> bluetoothUpload(c) },
    post("bluetooth/data") { c -> bluetoothUpload(c) },

    // ---------------------------------------------------------------- NFC / UHF tags

    post("nfc/result") { c ->
        val s = c.store
        val uid = c.req.p("uid")
        if (uid.isEmpty()) return@post Reply.fail("缺少标签UID")
        val rows = JsonArray()
        var errors = 0
        for (part in c.req.p("temperatureData").split(';').filter { it.isNotBlank() }) {
            val t = part.substringBefore(',').trim().toLongOrNull()
            val v = part.substringAfter(',', "").trim()
            if (t == null || v.toDoubleOrNull() == null) errors++ else rows.add(jsonArray(listOf(t, v)))
        }
        val start = s.clock.sent(c.req.p("startTimestamp")) ?: 0
        val end = s.clock.sent(c.req.p("endTimestamp")) ?: 0
        val old = s.tagRecords.filter { r ->
            r.str("uid").equals(uid, true) && r.long("startTimestamp") <= end && start <= r.long("endTimestamp")
        }
        if (old.isNotEmpty() && c.req.p("force") != "1") {
            return@post Reply.fail("该标签在此时间段已有数据，是否覆盖？", "2",
                jsonObject("code" to old.first().str("code"), "successCount" to 0, "errorCount" to 0))
        }
        s.tagRecords.removeAll(old)
        val id = s.nextId("tag", s.tagRecords)
        val rec = JsonObject()
        c.req.params().forEach { (k, v) -> if (k != "temperatureData") rec.addProperty(k, v) }
        rec.addProperty("id", id)
        rec.addProperty("code", "T%06d".format(id))
        rec.addProperty("startTimestamp", start)
        rec.addProperty("endTimestamp", end)
        rec.addProperty("username", c.u.str("username"))
        rec.add("data", rows)
        s.tagRecords.add(rec)
        Reply.ok(jsonObject("code" to rec.str("code"), "successCount" to rows.size(), "errorCount" to errors), "上传成功")
    }
)

/** bluetooth/result: "ts,serial,temp,hum,volt;…" from a C100B, stored as readings of that channel. */
private fun bluetoothUpload(c: Call): MockResponse {
    val s = c.store
    val main = c.req.p("mainSerial")
    val defaultSerial = c.req.p("serial").ifEmpty { main + "008" }
    val start = s.clock.sent(c.req.p("startTimestamp"))
    val end = s.clock.sent(c.req.p("endTimestamp"))
    val parsed = mutableListOf<Pair<String, Reading>>()
    for (part in c.req.p("data").split(';').filter { it.isNotBlank() }) {
        val f = part.split(',').map { it.trim() }
        val t = f.getOrNull(0)?.toLongOrNull() ?: continue
        val values = HashMap<String, String>()
        f.getOrNull(2)?.takeIf { it.isNotEmpty() }?.let { values["temperature"] = it }
        f.getOrNull(3)?.takeIf { it.isNotEmpty() && it != "null" }?.let { values["humidity"] = it }
        f.getOrNull(4)?.takeIf { it.isNotEmpty() && it != "null" }?.let { values["voltage"] = it }
        // the second field is the record's own counter in the logger, not a channel: all go to the logger's channel
        parsed.add(defaultSerial to Reading(t, values))
    }
    if (parsed.isEmpty()) return Reply.fail("没有可上传的数据")
    for ((serial, group) in parsed.groupBy({ it.first }, { it.second })) {
        val list = s.readingsOf(serial)
        val lo = start ?: group.minOf { it.time }
        val hi = end ?: group.maxOf { it.time }
        list.removeAll { it.time in lo..hi }
        list.addAll(group)
        list.sortBy { it.time }
    }
    s.device(main)?.let { d -> c.req.p("firmwareVersion").takeIf { it.isNotEmpty() }?.let { d.addProperty("firmwareVersion", it) } }
    return Reply.ok(null, "上传成功，共${parsed.size}条数据")
}
