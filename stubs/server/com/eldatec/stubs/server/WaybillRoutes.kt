/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): waybills
 * (waybillv2*, waybill/…) and the common shipper / receiver list (waybillclient).
 * States as the app reads them: 0 in transit, 1 delivered, 2 not shipped, 3 rejected.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import kotlin.random.Random

private fun wbTime(s: Store, w: JsonObject, k: String) = w.el(k)?.let { s.clock.text(w.long(k)) } ?: ""

/** Sensors of a waybill with their times filled (endTime: completion, or now while in transit). */
private fun waybillSensors(s: Store, w: JsonObject): List<JsonObject> = w.objs("sensors").map { x ->
    val ch = s.channel(x.str("serial"))
    val dev = ch?.first ?: s.device(x.str("mainSerial"))
    val end = x.el("endTime")?.let { x.long("endTime") }
        ?: w.el("completeTime")?.let { w.long("completeTime") }
        ?: if (w.int("state") == 0) s.clock.now() else 0L
    jsonObject(
        "endTime" to end, "mainSerial" to x.str("mainSerial", dev?.str("serial") ?: ""), "serial" to x.str("serial"),
        "startTime" to x.long("startTime", w.long("departureTime")),
        "title" to x.str("title", ch?.second?.str("title") ?: ""),
        "isExpired" to (if (dev != null && s.expired(dev)) 1 else 0), "isCheck" to false
    )
}

private fun waybillData(s: Store, w: JsonObject) = jsonObject(
    "authCode" to w.str("authCode"), "state" to w.int("state"), "id" to w.int("id"), "code" to w.str("code"),
    "organizationName" to s.orgName(w.int("organizationId")), "createdTime" to wbTime(s, w, "createdTime"),
    "organizationId" to w.int("organizationId"), "departureTime" to wbTime(s, w, "departureTime"),
    "completeTime" to wbTime(s, w, "completeTime"), "consignorName" to w.str("consignorName"),
    "consigneeName" to w.str("consigneeName")
)

private fun waybillInfo(s: Store, w: JsonObject): JsonObject {
    val type = w.int("assetType")
    val asset = s.asset(type, w.int("assetId"))
    val o = waybillData(s, w)
    for (k in listOf("consigneeAddress", "consigneeContact", "consigneeNumber", "consignorAddress", "consignorContact",
        "consignorNumber", "maxTemperature", "minTemperature", "rejectReason", "remark")) o.addProperty(k, w.str(k))
    o.addProperty("temperatureRange", "${w.str("minTemperature")}~${w.str("maxTemperature")}")
    o.add("sensors", jsonArray(waybillSensors(s, w)))
    o.addProperty("assetType", type)
    o.addProperty("assetId", w.int("assetId"))
    o.addProperty("assetName", w.str("assetName", s.assetTitle(type, asset)))
    o.addProperty("assetCode", w.str("assetCode", s.assetCode(type, asset)))
    return o
}

private fun scopedWaybill(c: Call, id: Int): JsonObject? {
    val scope = c.store.subtree(c.u.int("organizationId"))
    return c.store.waybills.firstOrNull { it.int("id") == id && it.int("organizationId") in scope }
}

/** A waybill in transit already using this asset, if any. */
private fun busyWaybill(s: Store, type: Int, id: Int, except: Int = -1) =
    s.waybills.firstOrNull { it.int("state") == 0 && it.int("assetType") == type && it.int("assetId") == id && it.int("id") != except }

/** Puts the waybill in transit with the asset's sensors from departure on. */
private fun ship(s: Store, w: JsonObject, type: Int, assetId: Int, departure: Long, assetCode: String) {
    val asset = s.asset(type, assetId)
    w.addProperty("state", 0)
    w.addProperty("assetType", type)
    w.addProperty("assetId", assetId)
    w.addProperty("assetName", s.assetTitle(type, asset))
    w.addProperty("assetCode", assetCode.ifEmpty { s.assetCode(type, asset) })
    w.addProperty("departureTime", departure)
    val sensors = JsonArray()
    for (d in s.boundDevices(type, assetId)) for (ch in shownChannels(s, d)) {
        if (fieldsFor(ch.int("dataItem"))?.contains("temperature") == false) continue
        sensors.add(jsonObject("mainSerial" to d.str("serial"), "serial" to ch.str("serial"), "title" to ch.str("title"), "startTime" to departure))
    }
    w.add("sensors", sensors)
}

private fun rememberClient(c: Call, type: Int, name: String, address: String, user: String, phone: String) {
    val s = c.store
    if (name.isEmpty()) return
    val cid = s.userCompanyId(c.u)
    if (s.waybillClients.any { it.int("type") == type && it.str("clientname") == name && it.int("companyid") == cid }) return
    s.waybillClients.add(jsonObject(
        "id" to s.nextId("client", s.waybillClients), "type" to type, "clientname" to name, "address" to address,
        "linkuser" to user, "linkphone" to phone, "linktel" to "", "companyid" to cid, "remark" to "",
        "createby" to c.u.str("realname"), "createon" to s.clock.text(s.clock.now()), "createuserid" to c.u.int("id"),
        "modifiedby" to "", "modifiedon" to "", "modifieduserid" to 0, "organizationId" to c.u.int("organizationId")
    ))
}

private fun addWaybill(c: Call): MockResponse {
    val s = c.store
    val r = c.req
    val code = r.p("code")
    if (code.isEmpty()) return Reply.fail("请输入运单编号")
    val orgId = r.p("organizationId").toIntOrNull() ?: c.u.int("organizationId")
    if (orgId !in s.subtree(c.u.int("organizationId"))) return Reply.fail("无权操作该组织")
    if (s.waybills.any { it.str("code") == code }) return Reply.fail("运单编号已存在")
    val min = r.p("minTemperature").toDoubleOrNull()
    val max = r.p("maxTemperature").toDoubleOrNull()
    if (min != null && max != null && max < min) return Reply.fail("最高温度不能低于最低温度")
    val now = s.clock.now()
    val w = JsonObject()
    for (k in listOf("code", "consignorName", "consignorAddress", "consignorContact", "consignorNumber", "consigneeName",
        "consigneeAddress", "consigneeContact", "consigneeNumber", "minTemperature", "maxTemperature", "remark")) w.addProperty(k, r.p(k))
    w.addProperty("id", s.nextId("waybill", s.waybills))
    w.addProperty("organizationId", orgId)
    w.addProperty("authCode", "%06d".format(Random.nextInt(1_000_000)))
    w.addProperty("createdTime", now)
    w.addProperty("createdBy", c.u.str("username"))
    w.addProperty("state", 2)
    w.add("sensors", JsonArray())
    if (r.p("isImmediatelyShipping") == "1") {
        val type = r.p("assetType").toIntOrNull() ?: 0
        val assetId = r.p("assetId").toIntOrNull() ?: 0
        val asset = s.asset(type, assetId)?.takeIf { it.int("organizeid") in s.subtree(c.u.int("organizationId")) }
            ?: return Reply.fail("请选择运输资产")
        busyWaybill(s, type, asset.int("id"))?.let { return Reply.fail("该资产正在运输运单${it.str("code")}") }
        ship(s, w, type, assetId, s.clock.sent(r.p("shippingTime"))?.takeIf { it > 0 } ?: now, r.p("assetCode"))
    }
    s.waybills.add(w)
    rememberClient(c, 1, r.p("consignorName"), r.p("consignorAddress"), r.p("consignorContact"), r.p("consignorNumber"))
    rememberClient(c, 2, r.p("consigneeName"), r.p("consigneeAddress"), r.p("consigneeContact"), r.p("consigneeNumber"))
    return Reply.ok(w.int("id"), "添加成功")
}

internal fun waybillRoutes(): List<Route> = listOf(

    get("waybillv2") { c ->
        val s = c.store
        val r = c.req
        val scope = s.scope(c.u, r.param("organizationId"))
        fun range(t: Long?, a: String, b: String): Boolean {
            val lo = s.clock.sent(r.p(a)); val hi = s.clock.sent(r.p(b))
            if (lo == null && hi == null) return true
            if (t == null) return false
            return (lo == null || t >= lo) && (hi == null || t <= hi)
        }
        val list = s.waybills
            .filter { it.int("organizationId") in scope }
            .filter { r.p("code").isEmpty() || it.str("code").contains(r.p("code"), true) }
            .filter { r.p("state").isEmpty() || it.int("state").toString() == r.p("state") }
            .filter { w -> r.p("mainSerial").isEmpty() || w.objs("sensors").any { it.str("mainSerial").contains(r.p("mainSerial"), true) || it.str("serial").contains(r.p("mainSerial"), true) } }
            .filter { r.p("consignorName").isEmpty() || it.str("consignorName").contains(r.p("consignorName"), true) }
            .filter { r.p("consigneeName").isEmpty() || it.str("consigneeName").contains(r.p("consigneeName"), true) }
            .filter { range(it.el("departureTime")?.let { _ -> it.long("departureTime") }, "shippingStart", "shippingEnd") }
            .filter { range(it.el("completeTime")?.let { _ -> it.long("completeTime") }, "deliveryStart", "deliveryEnd") }
            .sortedByDescending { it.long("createdTime") }
            .map { waybillData(s, it) }
        val (page, size) = r.paging()
        Reply.ok(Reply.page(list, page, size))
    },

    post("waybillv2") { c -> addWaybill(c) },

    get("waybillv2/full/{waybillId}") { c ->
        val w = scopedWaybill(c, c.req.vInt("waybillId")) ?: return@get Reply.fail("运单不存在")
        Reply.ok(waybillInfo(c.store, w))
    },

    get("waybillv2/departurevalidation") { c ->
        val s = c.store
        val type = c.req.p("assetType").toIntOrNull() ?: 0
        val id = c.req.p("assetId").toIntOrNull() ?: 0
        val asset = s.asset(type, id)
        val problem = when {
            asset == null -> "资产不存在"
            busyWaybill(s, type, id) != null -> "该资产正在运输运单${busyWaybill(s, type, id)!!.str("code")}"
            s.boundDevices(type, id).isEmpty() -> "该资产未绑定设备"
            s.boundDevices(type, id).none { s.online(it) } -> "该资产绑定的设备均不在线"
            s.boundDevices(type, id).all { s.expired(it) } -> "该资产绑定的设备服务已到期"
            else -> ""
        }
        Reply.ok(jsonObject("hasProblem" to (if (problem.isEmpty()) "0" else "1"), "problem" to problem))
    },

    get("waybill/waybilldeviceinfo") { c ->
        val w = scopedWaybill(c, c.req.p("waybillid").toIntOrNull() ?: -1) ?: return@get Reply.fail("运单不存在")
        Reply.ok(waybillSensors(c.store, w).map {
            jsonObject("enddate" to it.long("endTime"), "mainserial" to it.str("mainSerial"), "serial" to it.str("serial"), "startdate" to it.long("startTime"))
        })
    },

    get("waybill/sensors") { c ->
        val w = scopedWaybill(c, c.req.p("waybillId").toIntOrNull() ?: -1) ?: return@get Reply.fail("运单不存在")
        Reply.ok(waybillSensors(c.store, w).map {
            jsonObject("serial" to it.str("serial"), "title" to it.str("title"), "isSelect" to false, "isExpired" to it.int("isExpired"))
        })
    },

    post("waybill/receive") { c ->
        val s = c.store
        val w = scopedWaybill(c, c.req.p("id").toIntOrNull() ?: -1) ?: return@post Reply.fail("运单不存在")
        val state = c.req.p("state").toIntOrNull()
        if (state != 1 && state != 3) return@post Reply.fail("参数错误")
        if (w.int("state") != 0) return@post Reply.fail("运单不在运输中")
        val t = s.clock.sent(c.req.p("operattime"))?.takeIf { it > 0 } ?: s.clock.now()
        if (t < w.long("departureTime")) return@post Reply.fail("完成时间不能早于起运时间")
        if (state == 3 && c.req.p("rejectreason").isEmpty()) return@post Reply.fail("请输入拒收原因")
        w.addProperty("state", state)
        w.addProperty("completeTime", t)
        if (state == 3) w.addProperty("rejectReason", c.req.p("rejectreason"))
        w.objs("sensors").forEach { it.addProperty("endTime", t) }
        Reply.ok(null, if (state == 1) "确认收货成功" else "拒收成功")
    },

    post("waybill/ship") { c ->
        val s = c.store
        val w = scopedWaybill(c, c.req.p("waybillid").toIntOrNull() ?: -1) ?: return@post Reply.fail("运单不存在")
        if (w.int("state") != 2) return@post Reply.fail("运单已起运")
        val type = c.req.p("assettype").toIntOrNull() ?: 0
        val id = c.req.p("assetid").toIntOrNull() ?: 0
        s.asset(type, id)?.takeIf { it.int("organizeid") in s.subtree(c.u.int("organizationId")) } ?: return@post Reply.fail("请选择运输资产")
        busyWaybill(s, type, id, w.int("id"))?.let { return@post Reply.fail("该资产正在运输运单${it.str("code")}") }
        ship(s, w, type, id, s.clock.sent(c.req.p("systemtime"))?.takeIf { it > 0 } ?: s.clock.now(), c.req.p("assetCode"))
        Reply.ok(null, "起运成功")
    },

    get("waybillclient") { c ->
        val s = c.store
        val cid = s.userCompanyId(c.u)
        val type = c.req.p("type")
        val list = s.waybillClients
            .filter { it.int("companyid") == 0 || it.int("companyid") == cid }
            .filter { type.isEmpty() || type == "0" || it.int("type").toString() == type }
            .map { x ->
                jsonObject("address" to x.str("address"), "clientname" to x.str("clientname"), "companyid" to x.int("companyid"),
                    "createby" to x.str("createby"), "createon" to x.str("createon"), "createuserid" to x.int("createuserid"),
                    "id" to x.int("id"), "linkphone" to x.str("linkphone"), "linktel" to x.str("linktel"),
                    "linkuser" to x.str("linkuser"), "modifiedby" to x.str("modifiedby"), "modifiedon" to x.str("modifiedon"),
                    "modifieduserid" to x.int("modifieduserid"), "remark" to x.str("remark"), "type" to x.int("type"))
            }
        val (page, size) = c.req.paging()
        Reply.ok(Reply.page(list, page, if (c.req.param("itemsPerPage") == null && c.req.param("itemsperpage") == null) list.size.coerceAtLeast(1) else size))
    }
)
