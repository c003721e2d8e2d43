/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): the four asset
 * kinds (cold cars 1, cold stores 2, cold boxes 3, refrigerators 4): lists, detail records,
 * add / edit / delete, box-to-device binding, refrigerator brands and models, and the asset
 * pickers (asset, waybillv2/assets).
 */
package com.eldatec.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse

/** Field types of the detail records: S text, I int, D double, T time as text, U time as Unix seconds. */
private val CAR_FIELDS = linkedMapOf(
    "arrivaldate" to 'U', "capacity" to 'D', "carbrand" to 'S', "carmodel" to 'S', "carnumber" to 'S', "cartype" to 'I',
    "code" to 'S', "coldstate" to 'I', "companyid" to 'I', "coolertype" to 'I', "createby" to 'S', "createon" to 'T',
    "createuserid" to 'I', "height" to 'D', "id" to 'I', "length" to 'D', "linkcreateby" to 'S', "linktel" to 'S',
    "linkuserid" to 'I', "modifiedby" to 'S', "modifiedon" to 'T', "modifieduserid" to 'I', "organizeid" to 'I',
    "prodcode" to 'S', "proddate" to 'U', "remark" to 'S', "source" to 'S', "startusedate" to 'U', "width" to 'D'
)
private val STORE_FIELDS = linkedMapOf(
    "address" to 'S', "capacity" to 'D', "city" to 'S', "code" to 'S', "coldstate" to 'I', "companyid" to 'I',
    "createby" to 'S', "createon" to 'U', "createuserid" to 'I', "district" to 'S', "height" to 'D', "id" to 'I',
    "latitude" to 'D', "length" to 'D', "linkcreateby" to 'S', "linktel" to 'S', "linkuserid" to 'I', "location" to 'S',
    "longitude" to 'D', "modifiedby" to 'S', "modifiedon" to 'U', "modifieduserid" to 'I', "name" to 'S',
    "organizeid" to 'I', "province" to 'S', "remark" to 'S', "startusedate" to 'U', "street" to 'S', "stype" to 'I',
    "type" to 'I', "width" to 'D'
)
private val BOX_FIELDS = linkedMapOf(
    "arrivaldate" to 'U', "brand" to 'S', "capacity" to 'D', "code" to 'S', "coldstate" to 'I', "companyid" to 'I',
    "createby" to 'S', "createon" to 'T', "createuserid" to 'I', "height" to 'D', "id" to 'I', "length" to 'D',
    "linkcreateby" to 'S', "linktel" to 'S', "linkuserid" to 'I', "meterial" to 'S', "modename" to 'S',
    "modifiedby" to 'S', "modifiedon" to 'T', "modifieduserid" to 'I', "organizeid" to 'I', "prodcode" to 'S',
    "proddate" to 'U', "remark" to 'S', "source" to 'S', "startusedate" to 'U', "width" to 'D'
)
private val FRIDGE_FIELDS = linkedMapOf(
    "address" to 'S', "arrivaldate" to 'U', "brands" to 'S', "capacity" to 'D', "city" to 'S', "code" to 'S',
    "district" to 'S', "enabled" to 'I', "id" to 'I', "latitude" to 'D', "linkcreateby" to 'S', "linktel" to 'S',
    "linkuserid" to 'I', "location" to 'S', "longitude" to 'D', "modelid" to 'I', "name" to 'S', "organizeid" to 'I',
    "prodcode" to 'S', "proddate" to 'U', "province" to 'S', "remark" to 'S', "source" to 'S', "startusedate" to 'U',
    "state" to 'I', "street" to 'S'
)

private class Kind(val type: Int, val path: String, val key: String, val fields: Map<String, Char>, val titleField: String, val titleName: String)

private val KINDS = listOf(
    Kind(1, "coldcar", "coldcar", CAR_FIELDS, "carnumber", "车牌号"),
    Kind(2, "coldstore", "coldstore", STORE_FIELDS, "name", "冷库名称"),
    Kind(3, "coldbox", "coldbox", BOX_FIELDS, "code", "保温箱编号"),
    Kind(4, "coldrefrigerator", "coldrefrigerator", FRIDGE_FIELDS, "name", "冰箱名称")
)

private fun kind(type: Int) = KINDS.first { it.type == type }

/** A stored record in the app's detail shape, every field present. */
private fun detail(s: Store, rec: JsonObject, fields: Map<String, Char>): JsonObject {
    val o = JsonObject()
    for ((k, t) in fields) {
        when (t) {
            'S' -> o.addProperty(k, rec.str(k))
            'I' -> o.addProperty(k, rec.int(k))
            'D' -> o.addProperty(k, rec.dbl(k))
            'T' -> o.addProperty(k, rec.el(k)?.let { s.clock.text(rec.long(k)) } ?: "")
            'U' -> o.addProperty(k, rec.long(k))
        }
    }
    return o
}

/** Writes form / query values onto a record with the field's type; unknown keys are kept as text. */
private fun applyFields(s: Store, rec: JsonObject, values: Map<String, String>, fields: Map<String, Char>) {
    for ((k, v) in values) {
        if (k == "id") continue
        when (fields[k]) {
            'I' -> v.trim().toDoubleOrNull()?.let { rec.addProperty(k, it.toInt()) } ?: if (v.isBlank()) rec.addProperty(k, 0) else Unit
            'D' -> v.trim().toDoubleOrNull()?.let { rec.addProperty(k, it) } ?: if (v.isBlank()) rec.addProperty(k, 0.0) else Unit
            'T', 'U' -> (v.trim().toDoubleOrNull()?.toLong() ?: s.clock.parse(v))?.let { rec.addProperty(k, it) }
            else -> rec.addProperty(k, v)
        }
    }
}

private fun devicesShow(s: Store, type: Int, id: Int) = s.boundDevices(type, id).map { deviceDataShow(s, it) }

/** One row of the asset list screens. */
private fun listItem(s: Store, type: Int, a: JsonObject): JsonObject {
    val id = a.int("id")
    val alarm = s.assetAlarm(type, id)
    val online = s.assetOnline(type, id)
    return when (type) {
        1 -> jsonObject("CarNumber" to a.str("carnumber"), "DeviceDataShow" to devicesShow(s, type, id), "Id" to id,
            "IsAlarm" to alarm, "IsOnline" to online)
        2 -> {
            val devs = s.boundDevices(type, id)
            val on = devs.count { s.online(it) }
            jsonObject("Code" to a.str("code"), "DeviceDataShow" to devicesShow(s, type, id), "DeviceNum" to devs.size,
                "Id" to id, "IsAlarm" to alarm, "Name" to a.str("name"), "OfflineNum" to devs.size - on, "OnLineNum" to on,
                "OrganizeName" to s.orgName(a.int("organizeid")), "SPointNum" to a.int("spointnum", devs.sumOf { s.channels(it).size }),
                "IsOnline" to online)
        }
        3 -> jsonObject("Code" to a.str("code"), "DeviceDataShow" to devicesShow(s, type, id), "Id" to id,
            "IsAlarm" to alarm, "IsOnline" to online)
        else -> jsonObject("Brands" to a.str("brands"), "Code" to a.str("code"),
            "DModel" to (s.models.firstOrNull { it.int("id") == a.int("modelid") }?.str("dmodel") ?: ""),
            "DeviceDataShow" to devicesShow(s, type, id), "Id" to id, "IsAlarm" to alarm, "Name" to a.str("name"),
            "Photo" to a.str("photo"), "State" to a.str("state", "1"), "IsOnline" to online)
    }
}

private fun assetList(c: Call, k: Kind): MockResponse {
    val s = c.store
    val scope = s.scope(c.u, c.req.param("organizeid") ?: c.req.param("organizationId"))
    val text = c.req.p(when (k.type) { 1 -> "carnumber"; 2 -> "name"; else -> "code" })
    val mac = c.req.p("mac")
    val online = c.req.p("isOnline")
    val list = s.assets(k.type)
        .filter { it.int("organizeid") in scope }
        .filter { text.isEmpty() || s.assetTitle(k.type, it).contains(text, true) || it.str("code").contains(text, true) }
        .filter { mac.isEmpty() || s.boundDevices(k.type, it.int("id")).any { d -> d.str("serial").contains(mac, true) } }
        .filter { online.isEmpty() || (if (s.assetOnline(k.type, it.int("id"))) "1" else "0") == online }
        .sortedBy { it.int("id") }
        .map { listItem(s, k.type, it) }
    val (page, size) = c.req.paging()
    return Reply.ok(Reply.page(list, page, size))
}

private fun scopedAsset(c: Call, type: Int, id: Int): JsonObject? =
    c.store.asset(type, id)?.takeIf { it.int("organizeid") in c.store.subtree(c.u.int("organizationId")) }

private fun assetInfo(c: Call, k: Kind): MockResponse {
    val a = scopedAsset(c, k.type, c.req.vInt("id")) ?: return Reply.fail("资产不存在")
    val d = detail(c.store, a, k.fields)
    if (d.has("companyid") && d.int("companyid") == 0) d.addProperty("companyid", c.store.companyOf(a.int("organizeid"))?.int("id") ?: 0)
    return Reply.ok(jsonObject(k.key to d, "organizeids" to c.store.orgPath(a.int("organizeid"))))
}

private fun assetAdd(c: Call, k: Kind): MockResponse {
    val s = c.store
    val values = c.req.params()
    val title = values[k.titleField]?.trim().orEmpty()
    if (title.isEmpty()) return Reply.fail("请输入${k.titleName}")
    val orgId = values["organizeid"]?.toIntOrNull() ?: c.u.int("organizationId")
    if (orgId !in s.subtree(c.u.int("organizationId"))) return Reply.fail("无权操作该组织")
    val companyId = s.companyOf(orgId)?.int("id") ?: 0
    if (s.assets(k.type).any { s.companyOf(it.int("organizeid"))?.int("id") == companyId && it.str(k.titleField) == title })
        return Reply.fail("${k.titleName}已存在")
    val rec = JsonObject()
    applyFields(s, rec, values, k.fields)
    rec.addProperty("id", s.nextId(k.path, s.assets(k.type)))
    rec.addProperty("organizeid", orgId)
    rec.addProperty("companyid", companyId)
    rec.addProperty("createby", c.u.str("realname"))
    rec.addProperty("createuserid", c.u.int("id"))
    rec.addProperty("createon", s.clock.now())
    s.assets(k.type).add(rec)
    return Reply.ok(rec.int("id"), "添加成功")
}

private fun assetEdit(c: Call, k: Kind): MockResponse {
    val s = c.store
    val a = scopedAsset(c, k.type, c.req.vInt("id")) ?: return Reply.fail("资产不存在")
    val values = c.req.params()
    values["organizeid"]?.toIntOrNull()?.let { if (it !in s.subtree(c.u.int("organizationId"))) return Reply.fail("无权操作该组织") }
    values[k.titleField]?.let { if (it.isBlank()) return Reply.fail("请输入${k.titleName}") }
    applyFields(s, a, values, k.fields)
    a.addProperty("modifiedby", c.u.str("realname"))
    a.addProperty("modifieduserid", c.u.int("id"))
    a.addProperty("modifiedon", s.clock.now())
    return Reply.ok(null, "修改成功")
}

private fun assetDelete(c: Call, k: Kind): MockResponse {
    val s = c.store
    val a = scopedAsset(c, k.type, c.req.vInt("id")) ?: return Reply.fail("资产不存在")
    if (s.waybills.any { it.int("state") == 0 && it.int("assetType") == k.type && it.int("assetId") == a.int("id") })
        return Reply.fail("该资产有运输中的运单，不能删除")
    for (d in s.boundDevices(k.type, a.int("id"))) {
        d.addProperty("assetType", 0); d.addProperty("assetId", 0); d.remove("bindingTime"); d.remove("boxChannelIds")
    }
    s.assets(k.type).remove(a)
    return Reply.ok(null, "删除成功")
}

private fun brandItem(b: JsonObject) = jsonObject(
    "itemvalue" to b.str("itemvalue", b.str("itemname")), "companyid" to b.int("companyid"), "createby" to b.str("createby"),
    "createon" to b.str("createon"), "createuserid" to b.int("createuserid"), "description" to b.str("description"),
    "id" to b.int("id"), "issystem" to b.int("issystem"), "itemname" to b.str("itemname", b.str("itemvalue")),
    "modifiedby" to b.str("modifiedby"), "modifiedon" to b.str("modifiedon"), "modifieduserid" to b.int("modifieduserid"),
    "parentid" to b.int("parentid"), "select" to false, "sortcode" to b.int("sortcode")
)

private fun modelItem(m: JsonObject) = jsonObject(
    "dmodel" to m.str("dmodel"), "createuserid" to m.int("createuserid"), "ditem" to m.int("ditem"),
    "enabled" to m.int("enabled", 1), "highttemperature" to m.int("highttemperature"), "id" to m.int("id"),
    "lowtemperature" to m.int("lowtemperature"), "modifieduserid" to m.int("modifieduserid"), "select" to false,
    "sortcode" to m.int("sortcode"), "modifiedby" to m.str("modifiedby"), "modifiedon" to m.str("modifiedon"),
    "photo" to m.str("photo"), "remark" to m.str("remark"), "sparedata" to m.str("sparedata"),
    "structure" to m.str("structure"), "brands" to m.str("brands"), "createby" to m.str("createby"),
    "createon" to m.str("createon"), "ditemname" to m.str("ditemname")
)

internal fun assetRoutes(): List<Route> {
    val routes = mutableListOf<Route>()
    for (k in KINDS) {
        routes += get(k.path) { c -> assetList(c, k) }
        routes += get("${k.path}/info/{id}") { c -> assetInfo(c, k) }
        routes += post(k.path) { c -> assetAdd(c, k) }
        routes += put("${k.path}/{id}") { c -> assetEdit(c, k) }
        routes += delete("${k.path}/{id}") { c -> assetDelete(c, k) }
    }
    routes += get("coldrefrigerator/getbrand") { c ->
        val cid = c.store.userCompanyId(c.u)
        val list = c.store.brands.filter { it.int("companyid") == 0 || it.int("companyid") == cid }
            .sortedBy { it.int("sortcode") }.map { brandItem(it) }
        Reply.ok(Reply.page(list, 1, list.size.coerceAtLeast(1)))
    }
    routes += get("coldrefrigerator/modelbybrand") { c ->
        val brand = c.req.p("brands")
        val list = c.store.models.filter { brand.isEmpty() || it.str("brands") == brand }.sortedBy { it.int("sortcode") }.map { modelItem(it) }
        Reply.ok(Reply.page(list, 1, list.size.coerceAtLeast(1)))
    }
    routes += get("coldbox/deviceinfo") { c ->
        val s = c.store
        val d = s.device(c.req.p("mainserial"))?.takeIf { it.int("organizationId") in s.subtree(c.u.int("organizationId")) }
            ?: return@get Reply.fail("设备不存在")
        Reply.ok(s.channels(d).map { ch ->
            jsonObject("code" to d.str("serial"), "createby" to "", "createon" to "", "createuserid" to 0,
                "dataitem" to ch.int("dataItem"), "did" to d.int("id"), "enabled" to ch.int("enabled", 1), "id" to ch.int("id"),
                "isshow" to 1, "mainserial" to d.str("serial"), "markcode" to ch.int("markCode"), "modifiedby" to "",
                "modifiedon" to "", "modifieduserid" to 0, "portnum" to ch.int("portNum"), "remark" to ch.str("remark"),
                "serial" to ch.str("serial"), "title" to ch.str("title"))
        })
    }
    routes += post("coldbox/binding/{assetid}") { c ->
        val s = c.store
        val box = scopedAsset(c, 3, c.req.vInt("assetid")) ?: return@post Reply.fail("保温箱不存在")
        val d = s.device(c.req.p("mainserial"))?.takeIf { it.int("organizationId") in s.subtree(c.u.int("organizationId")) }
            ?: return@post Reply.fail("设备不存在")
        if (d.int("assetId") != 0 && !(d.int("assetType") == 3 && d.int("assetId") == box.int("id")))
            return@post Reply.fail("设备已绑定其他资产")
        val data = (c.req.json as? JsonObject)?.el("data")
        val picked = runCatching {
            val arr = if (data != null && data.isJsonPrimitive) JsonParser.parseString(data.asString) else data
            arr!!.asJsonArray.map { it.asJsonObject.int("id") }
        }.getOrNull() ?: return@post Reply.fail("参数错误")
        val own = s.channels(d).map { it.int("id") }.toSet()
        if (picked.isEmpty() || !own.containsAll(picked)) return@post Reply.fail("请选择该设备的通道")
        d.addProperty("assetType", 3); d.addProperty("assetId", box.int("id")); d.addProperty("bindingTime", s.clock.now())
        d.add("boxChannelIds", jsonArray(picked))
        Reply.ok(null, "绑定成功")
    }
    routes += post("coldbox/unbinding/{assetid}") { c ->
        val s = c.store
        val box = scopedAsset(c, 3, c.req.vInt("assetid")) ?: return@post Reply.fail("保温箱不存在")
        val d = s.device(c.req.p("mainserial"))?.takeIf { it.int("assetType") == 3 && it.int("assetId") == box.int("id") }
            ?: return@post Reply.fail("该设备未绑定此保温箱")
        d.addProperty("assetType", 0); d.addProperty("assetId", 0); d.remove("bindingTime"); d.remove("boxChannelIds")
        Reply.ok(null, "解绑成功")
    }
    routes += get("asset") { c ->
        val s = c.store
        val type = c.req.p("assetType").toIntOrNull() ?: 0
        val scope = s.scope(c.u, c.req.param("organizationId"))
        Reply.ok(s.assets(type).filter { it.int("organizeid") in scope }
            .map { jsonObject("id" to it.int("id"), "title" to s.assetTitle(type, it), "isSelect" to false) })
    }
    routes += get("waybillv2/assets") { c ->
        val s = c.store
        val type = c.req.p("assetType").toIntOrNull() ?: 0
        val scope = s.scope(c.u, c.req.param("organizationId"))
        Reply.ok(s.assets(type).filter { it.int("organizeid") in scope }.map {
            jsonObject("assetName" to s.assetTitle(type, it), "id" to it.int("id"),
                "devices" to s.boundDevices(type, it.int("id")).map { d -> d.str("serial") }, "isSelect" to false)
        })
    }
    return routes
}
