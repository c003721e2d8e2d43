/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): print and report
 * data (config/company, printheadrule*, report/…), PDF reports written from the stored readings
 * and served by this stand-in under /files/reports/ (the report calls answer with that URL), the
 * waybill / NFC / Bluetooth reports, and the map calls (mapinfo/…).
 */
package com.eldatec.stubs.server

import com.google.gson.JsonObject
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import okhttp3.mockwebserver.MockResponse
import java.io.ByteArrayOutputStream

// ------------------------------------------------------------------------- PDF

internal class ReportDoc(val title: String, val lines: List<Pair<String, String>>, val columns: List<String>, val rows: List<List<String>>)

internal object Pdf {
    private val font: BaseFont by lazy {
        runCatching { BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED) }
            .getOrElse { BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED) }
    }

    fun write(r: ReportDoc): ByteArray {
        val out = ByteArrayOutputStream()
        val doc = Document(PageSize.A4, 36f, 36f, 36f, 36f)
        PdfWriter.getInstance(doc, out)
        doc.open()
        doc.add(Paragraph(r.title, Font(font, 16f, Font.BOLD)).apply { alignment = Element.ALIGN_CENTER; spacingAfter = 10f })
        val small = Font(font, 10f)
        for ((k, v) in r.lines) doc.add(Paragraph("$k: $v", small))
        if (r.columns.isNotEmpty()) {
            val table = PdfPTable(r.columns.size).apply { widthPercentage = 100f; headerRows = 1; setSpacingBefore(10f) }
            val cellFont = Font(font, 9f)
            for (h in r.columns) table.addCell(PdfPCell(Phrase(h, Font(font, 9f, Font.BOLD))).apply { horizontalAlignment = Element.ALIGN_CENTER })
            for (row in r.rows) for (i in r.columns.indices) {
                table.addCell(PdfPCell(Phrase(row.getOrElse(i) { "" }, cellFont)).apply { horizontalAlignment = Element.ALIGN_CENTER })
            }
            doc.add(table)
        }
        if (r.rows.isEmpty()) doc.add(Paragraph("(无数据)", small))
        doc.close()
        return out.toByteArray()
    }
}

/** Writes the report, keeps it under /files/reports/ and answers with its URL. */
private fun pdfReply(c: Call, prefix: String, r: ReportDoc): MockResponse {
    val name = "${prefix}_${c.clock.now()}_${c.store.files.size + 1}.pdf"
    val path = c.store.putFile("reports", name, Pdf.write(r), "application/pdf")
    return Reply.ok(c.fileUrl(path), "success")
}

// ------------------------------------------------------------------------- readings tables

/** Channels named by a comma list of serials ("c" prefixes allowed), limited to the user's scope. */
private fun scopedChannels(c: Call, serials: String): List<Pair<JsonObject, JsonObject>> {
    val scope = c.store.subtree(c.u.int("organizationId"))
    return serials.split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        .mapNotNull { c.store.channel(it) ?: c.store.channel(it.removePrefix("c")) }
        .filter { it.first.int("organizationId") in scope }
}

/** One reading per frequency-minutes bucket (every reading when frequency <= 1). */
private fun sampled(list: List<Reading>, minutes: Int): List<Reading> {
    if (minutes <= 1) return list
    val step = minutes * 60L
    return list.groupBy { it.time / step }.values.map { it.first() }
}

/** Header + rows [time, value per channel] for field, aligned on sample buckets. */
private fun table(s: Store, chans: List<Pair<JsonObject, JsonObject>>, start: Long, end: Long, minutes: Int, field: String): Pair<List<String>, List<List<String>>> {
    val step = if (minutes <= 1) 1L else minutes * 60L
    val per = chans.map { (_, ch) -> sampled(s.between(ch.str("serial"), start, end).filter { it.values[field] != null }, minutes) }
    val buckets = per.flatten().map { it.time / step }.distinct().sorted()
    val rows = buckets.map { b ->
        val cells = per.map { list -> list.firstOrNull { it.time / step == b }?.values?.get(field) ?: "" }
        listOf(s.clock.text(per.flatten().filter { it.time / step == b }.minOf { it.time })) + cells
    }
    return (listOf("时间") + chans.map { it.second.str("title").ifEmpty { it.second.str("serial") } }) to rows
}

private fun extremes(s: Store, ch: JsonObject, start: Long, end: Long, field: String): Pair<Reading?, Reading?> {
    val list = s.between(ch.str("serial"), start, end).filter { it.values[field]?.toDoubleOrNull() != null }
    return list.maxByOrNull { it.values[field]!!.toDouble() } to list.minByOrNull { it.values[field]!!.toDouble() }
}

private fun range(c: Call, startKey: String, endKey: String): Pair<Long, Long> =
    (c.clock.sent(c.req.p(startKey)) ?: 0L) to (c.clock.sent(c.req.p(endKey)) ?: c.clock.now())

private fun headerLines(c: Call, start: Long, end: Long, vararg extra: Pair<String, String>): List<Pair<String, String>> =
    listOf("开始时间" to c.clock.text(start), "结束时间" to c.clock.text(end)) + extra.filter { it.second.isNotEmpty() } +
        listOf("导出人" to c.u.str("realname"), "导出时间" to c.clock.text(c.clock.now()))

private fun limitsLine(c: Call): Pair<String, String> {
    val lo = c.req.p("mintriggertem").ifEmpty { c.req.p("minTriggerT") }
    val hi = c.req.p("maxtriggertem").ifEmpty { c.req.p("maxTriggerT") }
    return "温度范围" to (if (lo.isEmpty() && hi.isEmpty()) "" else "$lo ~ $hi ℃")
}

/** A multi-channel temperature report PDF (car task report, cold store export, sensor PDF), oldest first unless order=desc. */
private fun readingsPdf(c: Call, prefix: String, title: String, serials: String, startKey: String, endKey: String, freqKey: String, withHumidity: Boolean): MockResponse {
    val chans = scopedChannels(c, serials)
    if (chans.isEmpty()) return Reply.fail("请选择测点")
    val (start, end) = range(c, startKey, endKey)
    val minutes = c.req.p(freqKey).toIntOrNull() ?: 1
    val (cols, rows) = table(c.store, chans, start, end, minutes, "temperature")
    var columns = cols
    var body = rows
    if (withHumidity) {
        val (hcols, hrows) = table(c.store, chans, start, end, minutes, "humidity")
        if (hrows.isNotEmpty()) {
            columns = cols + hcols.drop(1).map { "$it 湿度" }
            body = rows.map { r -> r + (hrows.firstOrNull { it[0] == r[0] }?.drop(1) ?: List(hcols.size - 1) { "" }) }
        }
    }
    if (body.isEmpty()) return Reply.fail("该时间段没有数据")
    if (c.req.p("order").equals("desc", true)) body = body.reversed()
    val lines = headerLines(c, start, end, limitsLine(c),
        "运输单位" to c.req.p("companyName"), "发货单位" to c.req.p("client"), "收货单位" to c.req.p("tClient"))
    return pdfReply(c, prefix, ReportDoc(title, lines, columns, body))
}

// ------------------------------------------------------------------------- map

private fun gpsOf(s: Store, devices: List<JsonObject>, at: Long): Triple<JsonObject, JsonObject, Reading>? = devices
    .flatMap { d -> s.channels(d).map { d to it } }
    .mapNotNull { (d, ch) -> s.readingsOf(ch.str("serial")).lastOrNull { it.time <= at && it.values["lat"] != null && it.values["lng"] != null }?.let { Triple(d, ch, it) } }
    .maxByOrNull { it.third.time }

private fun assetDetail(s: Store, type: Int, a: JsonObject): JsonObject {
    val id = a.int("id")
    val devs = s.boundDevices(type, id)
    val gps = gpsOf(s, devs, s.clock.now())
    val gpsObj = when {
        gps != null -> jsonObject("Address" to (gps.third.values["address"] ?: ""), "Lat" to gps.third.values["lat"], "Lng" to gps.third.values["lng"],
            "Mainserial" to gps.first.str("serial"), "Serial" to gps.second.str("serial"), "Time" to gps.third.time, "Title" to gps.second.str("title"))
        a.el("latitude") != null && a.dbl("latitude") != 0.0 -> jsonObject("Address" to a.str("address"), "Lat" to a.dbl("latitude").toString(),
            "Lng" to a.dbl("longitude").toString(), "Mainserial" to "", "Serial" to "", "Time" to s.clock.now(), "Title" to s.assetTitle(type, a))
        else -> jsonObject("Address" to "", "Lat" to "", "Lng" to "", "Mainserial" to "", "Serial" to "", "Time" to 0, "Title" to "")
    }
    val sensors = devs.flatMap { d -> s.channels(d).map { d to it } }
        .filter { (_, ch) -> fieldsFor(ch.int("dataItem"))?.contains("temperature") != false }
        .map { (d, ch) ->
            val r = s.latest(ch.str("serial"))
            jsonObject("DataItem" to ch.int("dataItem").toString(), "Humidity" to s.shown(ch, "humidity", r), "Mainserial" to d.str("serial"),
                "Serial" to ch.str("serial"), "Temperature" to s.shown(ch, "temperature", r), "Time" to (r?.time ?: 0L),
                "Title" to ch.str("title"), "Voltage" to (r?.values?.get("voltage") ?: d.str("voltage")))
        }
    return jsonObject(
        "AssetDeviceDetail" to sensors, "AssetStatus" to (if (s.assetOnline(type, id)) 1 else 0), "AssetType" to type.toString(),
        "Assetid" to id.toString(), "BBmacList" to devs.joinToString(",") { it.str("serial") }, "GpsDevice" to gpsObj,
        "PalletCode" to a.str("palletcode"), "PalletOfflineNum" to 0, "PalletOnlineNum" to 0, "Title" to s.assetTitle(type, a)
    )
}

// ------------------------------------------------------------------------- routes

internal fun reportRoutes(): List<Route> = listOf(

    get("config/company") { c ->
        val code = c.req.p("code")
        val cfg = c.store.companyOf(c.u.int("organizationId"))?.obj("config")
        val value = cfg?.el(code)?.let { cfg.str(code) }
        Reply.ok(jsonObject("has" to (value != null), "code" to code, "value" to (value ?: "")))
    },

    get("printheadrule") { c ->
        val cid = c.store.userCompanyId(c.u)
        val type = c.req.p("ruletype")
        val list = c.store.printHeadRules
            .filter { it.int("companyid") == 0 || it.int("companyid") == cid }
            .filter { type.isEmpty() || it.int("ruletype").toString() == type }
            .map { r ->
                jsonObject("isdefault" to r.int("isdefault"), "companyid" to r.int("companyid"), "createby" to r.str("createby"),
                    "createon" to r.str("createon"), "createuserid" to r.int("createuserid"), "id" to r.int("id"),
                    "issystem" to r.int("issystem"), "modifiedby" to r.str("modifiedby"), "modifiedon" to r.str("modifiedon"),
                    "modifieduserid" to r.int("modifieduserid"), "name" to r.str("name"), "remark" to r.str("remark"),
                    "ruletype" to r.int("ruletype"))
            }
        val (page, size) = c.req.paging()
        Reply.ok(Reply.page(list, page, if (c.req.param("itemsperpage") == null && c.req.param("itemsPerPage") == null) list.size.coerceAtLeast(1) else size))
    },

    get("printheadrule/detail/{id}") { c ->
        val cid = c.store.userCompanyId(c.u)
        val rule = c.store.printHeadRules.firstOrNull { it.int("id") == c.req.vInt("id") && (it.int("companyid") == 0 || it.int("companyid") == cid) }
            ?: return@get Reply.fail("模板不存在")
        val items = rule.objs("items").sortedBy { it.int("sortcode") }.mapIndexed { i, x ->
            jsonObject("istitle" to x.int("istitle"), "createuserid" to x.int("createuserid"), "id" to x.int("id", i + 1),
                "mainid" to rule.int("id"), "modifieduserid" to x.int("modifieduserid"), "sortcode" to x.int("sortcode", i),
                "stype" to x.int("stype"), "createon" to x.str("createon"), "createby" to x.str("createby"),
                "detailname" to x.str("detailname"), "itemcontent" to x.str("itemcontent"), "itemname" to x.str("itemname"),
                "modifiedon" to x.str("modifiedon"), "modifiedby" to x.str("modifiedby"), "remark" to x.str("remark"))
        }
        Reply.ok(Reply.page(items, 1, items.size.coerceAtLeast(1)))
    },

    get("report/getmultisensorprintdatav3") { c ->
        val s = c.store
        val chans = scopedChannels(c, c.req.p("serials"))
        if (chans.isEmpty()) return@get Reply.fail("请选择测点")
        val (start, end) = range(c, "start", "end")
        val (cols, rows) = table(s, chans, start, end, c.req.p("frequency").toIntOrNull() ?: 1, "temperature")
        val ext = chans.map { (_, ch) -> ch to extremes(s, ch, start, end, "temperature") }
        Reply.ok(jsonObject(
            "list" to listOf(cols) + rows, "page" to 1, "total" to rows.size, "totalpages" to 1,
            "starttime" to s.clock.text(start), "endtime" to s.clock.text(end),
            "max" to ext.map { (ch, e) -> jsonObject("serial" to ch.str("serial"), "value" to (e.first?.values?.get("temperature") ?: "-")) },
            "min" to ext.map { (ch, e) -> jsonObject("serial" to ch.str("serial"), "value" to (e.second?.values?.get("temperature") ?: "-")) }
        ))
    },

    get("report/getsensordata/{channel_id}") { c ->
        val s = c.store
        val ch = scopedChannels(c, c.req.v("channel_id")).firstOrNull()
            ?: return@get Reply.json(jsonObject("data" to null, "message" to "测点不存在", "status" to Reply.FAIL))
        val (start, end) = range(c, "start", "end")
        val hum = c.req.p("havehumidity") == "1"
        var rows = sampled(s.between(ch.second.str("serial"), start, end), c.req.p("interval").toIntOrNull() ?: 1)
            .map { r -> listOf(s.clock.text(r.time), r.values["temperature"] ?: "") + (if (hum) listOf(r.values["humidity"] ?: "") else emptyList()) }
        if (c.req.p("order").equals("desc", true)) rows = rows.reversed()
        val header = listOf("时间", "温度(℃)") + (if (hum) listOf("湿度(%RH)") else emptyList())
        Reply.json(jsonObject("data" to listOf(header) + rows, "message" to "success", "status" to Reply.OK))
    },

    get("report/getsensormaxandmin/{channel_id}") { c ->
        val s = c.store
        val ch = scopedChannels(c, c.req.v("channel_id")).firstOrNull()
            ?: return@get Reply.json(jsonObject("data" to null, "message" to "测点不存在", "status" to Reply.FAIL))
        val (start, end) = range(c, "start", "end")
        val props = c.req.p("property").ifEmpty { "temperature" }.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }
        val want = c.req.p("selectType").ifEmpty { "max,min" }
        val data = JsonObject()
        for (p in props) {
            val (mx, mn) = extremes(s, ch.second, start, end, p)
            val o = JsonObject()
            if ("max" in want) o.add("max", jsonObject("time" to (mx?.time ?: 0L), "value" to (mx?.values?.get(p) ?: "")))
            if ("min" in want) o.add("min", jsonObject("time" to (mn?.time ?: 0L), "value" to (mn?.values?.get(p) ?: "")))
            data.add(p, o)
        }
        Reply.json(jsonObject("data" to jsonObject("code" to ch.second.str("serial"), "data" to data, "propertys" to props),
            "message" to "success", "status" to Reply.OK))
    },

    post("report/getcustomdatacar") { c ->
        readingsPdf(c, "car", "车辆任务报告 ${c.req.p("assetname")}", c.req.p("serials"), "start", "end", "frequency", false)
    },

    post("report/getsensorpdf") { c ->
        readingsPdf(c, "sensor", "温湿度报告", c.req.p("serial").ifEmpty { c.req.p("serials") }, "start", "end", "interval",
            c.req.p("havehumidity") == "1")
    },

    post("report/coldstore") { c ->
        readingsPdf(c, "coldstore", "冷库数据报告 ${c.req.p("assetname")}", c.req.p("serials"), "startTimestamp", "endTimestamp",
            "frequency", c.req.p("property").contains("humidity"))
    },

    post("waybill/report") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        val w = s.waybills.firstOrNull { it.int("id") == c.req.pInt("waybillId") && it.int("organizationId") in scope }
            ?: return@post Reply.fail("运单不存在")
        val wanted = c.req.p("serials").split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        val sensors = w.objs("sensors").filter { wanted.isEmpty() || it.str("serial") in wanted }
        val chans = sensors.mapNotNull { s.channel(it.str("serial")) }
        if (chans.isEmpty()) return@post Reply.fail("该运单没有测点")
        val start = w.long("departureTime")
        val end = w.el("completeTime")?.let { w.long("completeTime") } ?: s.clock.now()
        val (cols, rows) = table(s, chans, start, end, c.req.p("frequency").toIntOrNull() ?: 1, "temperature")
        val lines = listOf("运单编号" to w.str("code"), "发货单位" to w.str("consignorName"), "收货单位" to w.str("consigneeName"),
            "温度范围" to "${w.str("minTemperature")} ~ ${w.str("maxTemperature")} ℃", "起运时间" to s.clock.text(start),
            "结束时间" to s.clock.text(end), "导出人" to c.u.str("realname"))
        pdfReply(c, "waybill_${w.str("code")}", ReportDoc("运单温度报告", lines, cols, rows))
    },

    get("nfc/report") { c ->
        val s = c.store
        val uid = c.req.p("uid")
        val (start, end) = range(c, "starttime", "endtime")
        val rows = tagReadings(s, uid, start, end).map { listOf(s.clock.text(it.first), it.second) }
        if (rows.isEmpty()) return@get Reply.fail("该标签在此时间段没有数据")
        pdfReply(c, "tag_$uid", ReportDoc("标签温度报告", listOf("标签UID" to uid) + headerLines(c, start, end), listOf("时间", "温度(℃)"), rows))
    },

    post("bluetooth/report") { c ->
        val s = c.store
        val id = c.req.p("deviceId")
        val (start, end) = range(c, "starttime", "endtime")
        val serials = (s.device(id)?.let { d -> s.channels(d).map { it.str("serial") } } ?: emptyList()) +
            s.readings.keys.filter { it.startsWith(id, ignoreCase = true) && id.isNotEmpty() }
        val rows = serials.distinct().flatMap { sn -> s.between(sn, start, end) }
            .filter { it.values["temperature"] != null }.sortedBy { it.time }
            .map { listOf(s.clock.text(it.time), it.values["temperature"] ?: "", it.values["humidity"] ?: "", it.values["voltage"] ?: "") }
        if (rows.isEmpty()) return@post Reply.fail("该时间段没有数据")
        pdfReply(c, "c100b_$id", ReportDoc("蓝牙温度计数据报告", listOf("设备ID" to id) + headerLines(c, start, end),
            listOf("时间", "温度(℃)", "湿度(%RH)", "电压(V)"), rows))
    },

    get("mapinfo/deviceworktime") { c ->
        val s = c.store
        val type = c.req.p("assettype").toIntOrNull() ?: 0
        val id = c.req.p("assetid").toIntOrNull() ?: 0
        val asset = s.asset(type, id)?.takeIf { it.int("organizeid") in s.subtree(c.u.int("organizationId")) }
            ?: return@get Reply.fail("资产不存在")
        val (start, end) = range(c, "starttime", "endtime")
        val devs = s.boundDevices(type, id)
        val gps = devs.flatMap { d -> s.channels(d) }.flatMap { ch ->
            s.between(ch.str("serial"), start, end).filter { it.values["lat"] != null && it.values["lng"] != null }.map { ch to it }
        }.sortedBy { it.second.time }
        val alarms = s.triggerHistory.filter { a -> devs.any { it.str("serial") == a.str("mainserial") } && a.long("alarmon") in start..end }
        Reply.ok(jsonObject(
            "alarm" to alarms.map { jsonObject("time" to it.long("alarmon"), "message" to it.str("message"), "eventfiled" to it.str("eventfiled")) },
            "assetcode" to s.assetCode(type, asset),
            "device" to devs.map { jsonObject("boxmac" to it.str("serial"), "enddate" to end, "startdate" to maxOf(start, it.long("bindingTime", start))) },
            "gpsdata" to gps.map { (ch, r) ->
                jsonObject("Address" to (r.values["address"] ?: ""), "gpsmac" to ch.str("serial"), "lat" to r.values["lat"]!!.toDouble(),
                    "lng" to r.values["lng"]!!.toDouble(), "time" to r.time)
            }
        ))
    },

    get("mapinfo/aroundasset") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        Reply.ok(listOf(1, 2, 3).map { type ->
            jsonObject("AssetDetail" to s.assets(type).filter { it.int("organizeid") in scope }.map { assetDetail(s, type, it) },
                "Type" to type.toString())
        })
    },

    get("mapinfo/pointdetail") { c ->
        val s = c.store
        val type = c.req.p("assettype").toIntOrNull() ?: 0
        val id = c.req.p("assetid").toIntOrNull() ?: 0
        val asset = s.asset(type, id)?.takeIf { it.int("organizeid") in s.subtree(c.u.int("organizationId")) }
            ?: return@get Reply.fail("资产不存在")
        val at = s.clock.sent(c.req.p("time")) ?: s.clock.now()
        val devs = s.boundDevices(type, id)
        val sensors = devs.flatMap { d -> s.channels(d).map { d to it } }.mapNotNull { (d, ch) ->
            val r = s.latest(ch.str("serial"), at) ?: return@mapNotNull null
            if (r.values["temperature"] == null) return@mapNotNull null
            jsonObject("dataitem" to ch.int("dataItem"), "hum" to (r.values["humidity"]?.toDoubleOrNull()?.toInt() ?: 0),
                "mainserial" to d.str("serial"), "serial" to ch.str("serial"), "temp" to (r.values["temperature"]?.toDoubleOrNull() ?: 0.0),
                "voltage" to ((r.values["voltage"] ?: d.str("voltage")).toDoubleOrNull() ?: 0.0))
        }
        val waybills = s.waybills.filter { it.int("state") == 0 && it.int("assetType") == type && it.int("assetId") == id }
        Reply.ok(jsonObject(
            "boxinfo" to (if (type == 3) listOf(jsonObject("id" to id, "code" to asset.str("code"))) else emptyList<Any>()),
            "boxnum" to (if (type == 3) 1 else 0),
            "carinfo" to (if (type == 1) listOf(jsonObject("id" to id, "carnumber" to asset.str("carnumber"))) else emptyList<Any>()),
            "carnum" to (if (type == 1) 1 else 0),
            "sensorinfo" to sensors,
            "waybillinfo" to waybills.map { jsonObject("id" to it.int("id"), "code" to it.str("code")) },
            "waybillnum" to waybills.size
        ))
    }
)

/** A tag's uploaded readings (nfc/result) in [start, end]: (time, temperature), in time order, one per time. */
private fun tagReadings(s: Store, uid: String, start: Long, end: Long): List<Pair<Long, String>> =
    s.tagRecords.filter { it.str("uid").equals(uid, true) }
        .flatMap { r -> r.arr("data").map { it.asJsonArray } }
        .map { it[0].asLong to it[1].asString }
        .filter { it.first in start..end }.sortedBy { it.first }.distinctBy { it.first }

// ------------------------------------------------------------------------- chart page

/** The chart site's host (AppSetting.ChatURL). */
internal const val CHART_HOST = "chart.coldchain.example"

private fun page(code: Int, body: String) = MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
    .setBody("<html><head><meta charset=\"utf-8\"></head><body>$body</body></html>")

private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

/**
 * The chart page ChartActivity's tabs show (AppSetting.ChatURL?serial&title&starttime&endtime&sign, Unix seconds,
 * sign = Md5Utils.chartSign(serial, starttime, endtime)): the channel's readings in that window as an HTML table.
 */
internal fun chartPage(c: Call): MockResponse {
    val serial = c.req.p("serial")
    val start = c.req.p("starttime")
    val end = c.req.p("endtime")
    if (!Signature.chartSign(serial, start, end).equals(c.req.p("sign"), ignoreCase = true)) return page(403, "<p>签名错误</p>")
    val ch = c.store.channel(serial)?.second ?: return page(404, "<p>测点不存在</p>")
    val from = c.clock.sent(start) ?: 0L
    val to = c.clock.sent(end) ?: c.clock.now()
    val fields = listOf("temperature" to "温度(℃)", "humidity" to "湿度(%RH)")
        .filter { (f, _) -> c.store.readingsOf(serial).any { it.values[f] != null } }
    val rows = c.store.between(serial, from, to).joinToString("") { r ->
        "<tr><td>${c.clock.text(r.time)}</td>" + fields.joinToString("") { (f, _) -> "<td>${esc(r.values[f] ?: "")}</td>" } + "</tr>"
    }
    val title = c.req.p("title").ifEmpty { ch.str("title") }
    return page(200, "<h3>${esc(title)} $serial</h3><p>${c.clock.text(from)} ~ ${c.clock.text(to)}</p>" +
        (if (rows.isEmpty()) "<p>该时间段没有数据</p>" else
            "<table><tr><th>时间</th>${fields.joinToString("") { "<th>${it.second}</th>" }}</tr>$rows</table>"))
}

/**
 * The tag curve page (AppSetting.NFCURL?uid&starttime&endtime&sign, Unix seconds, sign = Md5Utils.chartSign(uid,
 * starttime, endtime)) the NFC and UHF curve screens show: the tag's uploaded readings in that window as an HTML table.
 */
internal fun nfcChartPage(c: Call): MockResponse {
    val uid = c.req.p("uid")
    val start = c.req.p("starttime")
    val end = c.req.p("endtime")
    if (!Signature.chartSign(uid, start, end).equals(c.req.p("sign"), ignoreCase = true)) return page(403, "<p>签名错误</p>")
    val from = c.clock.sent(start) ?: 0L
    val to = c.clock.sent(end) ?: c.clock.now()
    val rows = tagReadings(c.store, uid, from, to).joinToString("") { (t, v) -> "<tr><td>${c.clock.text(t)}</td><td>${esc(v)}</td></tr>" }
    return page(200, "<h3>标签 ${esc(uid)}</h3><p>${c.clock.text(from)} ~ ${c.clock.text(to)}</p>" +
        (if (rows.isEmpty()) "<p>该时间段没有数据</p>" else "<table><tr><th>时间</th><th>温度(℃)</th></tr>$rows</table>"))
}
