/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): trigger
 * (alarm) history and its handling, the advanced ("classified") alarm sessions and their
 * notifications, common solutions and handling tags.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

private val TEMP_HUM_EVENTS = setOf("temperature", "humidity")

/** The organisation an alarm belongs to: its own, else its device's. */
private fun alarmOrg(s: Store, a: JsonObject, serialKey: String): Int =
    a.int("organizationId").takeIf { it != 0 } ?: s.device(a.str(serialKey))?.int("organizationId") ?: 0

private fun triggerItem(s: Store, a: JsonObject): JsonObject {
    val dev = s.device(a.str("mainserial"))
    fun time(k: String) = a.el(k)?.let { s.clock.text(a.long(k)) } ?: ""
    return jsonObject(
        "actiontype" to a.str("actiontype", "sms"), "aid" to a.str("aid"),
        "alarmon" to s.clock.iso(a.long("alarmon", s.clock.now())), "aname" to a.str("aname"), "bbmac" to a.str("bbmac"),
        "channelname" to a.str("channelname"), "channelserial" to a.str("channelserial"),
        "companyid" to (s.companyOf(alarmOrg(s, a, "mainserial"))?.int("id") ?: 0), "controlnum" to a.int("controlnum"),
        "createby" to a.str("createby"), "createon" to time("createon"), "createuserid" to a.int("createuserid"),
        "dealinfo" to a.str("dealinfo"), "devicename" to a.str("devicename", dev?.str("title") ?: ""),
        "eventfiled" to a.str("eventfiled"), "id" to a.int("id"), "isdeal" to a.int("isdeal"), "isread" to a.int("isread"),
        "issend" to a.int("issend"), "mainserial" to a.str("mainserial"), "message" to a.str("message"),
        "messtype" to a.int("messtype"), "modifiedby" to a.str("modifiedby"), "modifiedon" to time("modifiedon"),
        "modifieduserid" to a.int("modifieduserid"), "remark" to a.str("remark"), "senderrormsg" to a.str("senderrormsg"),
        "sendto" to a.str("sendto"), "solution" to a.str("solution"), "triggerid" to a.int("triggerid"),
        "triggertype" to a.int("triggertype", 1), "tsign" to a.int("tsign"), "ttype" to a.int("ttype"),
        "value" to a.dbl("value")
    )
}

private fun notificationItem(s: Store, n: JsonObject): JsonObject {
    val session = s.sessions.firstOrNull { it.int("id") == n.int("sessionId") }
    val main = n.str("mainSerial", session?.str("mainSerial") ?: "")
    val serial = n.str("serial", session?.str("serial") ?: "")
    return jsonObject(
        "alarmReason" to n.str("alarmReason"), "alarmSendBy" to n.str("alarmSendBy"),
        "dataTime" to n.long("dataTime"), "deviceTitle" to n.str("deviceTitle", session?.str("deviceTitle") ?: s.device(main)?.str("title") ?: ""),
        "errorType" to n.int("errorType", session?.int("errorType") ?: 0),
        "eventField" to n.str("eventField", session?.str("eventField") ?: ""),
        "handledBy" to n.str("handledBy"), "handledTime" to n.long("handledTime"), "id" to n.int("id"),
        "isHandled" to n.int("isHandled"), "isNormalNotification" to n.int("isNormalNotification"),
        "isSend" to n.int("isSend", 1), "level" to n.int("level", 1), "mainSerial" to main, "remark" to n.str("remark"),
        "sendTime" to n.long("sendTime", n.long("dataTime")), "sendingErrorMessage" to n.str("sendingErrorMessage"),
        "serial" to serial, "serialTitle" to n.str("serialTitle", s.channel(serial)?.second?.str("title") ?: ""),
        "solution" to n.str("solution"), "tSign" to n.int("tSign"), "value" to n.dbl("value"),
        "displayValue" to n.str("displayValue", n.el("value")?.asString ?: "")
    )
}

private fun sessionItem(s: Store, a: JsonObject) = jsonObject(
    "alarmReason" to a.str("alarmReason"), "deviceTitle" to a.str("deviceTitle", s.device(a.str("mainSerial"))?.str("title") ?: ""),
    "errorType" to a.int("errorType"), "eventField" to a.str("eventField"), "handledBy" to a.str("handledBy"),
    "id" to a.int("id"), "isFinished" to a.int("isFinished"), "isHandled" to a.int("isHandled"),
    "remark" to a.str("remark"), "solution" to a.str("solution"),
    "startTime" to (a.el("startTime")?.let { s.clock.text(a.long("startTime")) } ?: "")
)

private fun handleInfo(o: JsonObject) = jsonObject(
    "alarmReason" to o.str("alarmReason"), "handledBy" to o.str("handledBy"), "handledTime" to o.long("handledTime"),
    "isHandled" to o.int("isHandled"), "remark" to o.str("remark"), "solution" to o.str("solution")
)

/** handledTime sent as Unix seconds or "yyyy-MM-dd HH:mm[:ss]". */
private fun handledTime(c: Call): Long {
    val t = c.req.p("handledTime")
    return c.clock.sent(t)?.takeIf { Math.abs(it) >= 1e9 } ?: c.clock.parse(t)?.takeIf { t.isNotEmpty() } ?: c.clock.now()
}

private fun eq(param: String, value: String) = param.isEmpty() || param == value

private fun inRange(c: Call, t: Long, startKey: String, endKey: String): Boolean {
    val start = c.clock.sent(c.req.p(startKey))
    val end = c.clock.sent(c.req.p(endKey))
    return (start == null || t >= start) && (end == null || t <= end)
}

private fun scopedNotifications(c: Call): List<JsonObject> {
    val scope = c.store.scope(c.u, c.req.param("organizationId"))
    return c.store.notifications.filter { n ->
        val session = c.store.sessions.firstOrNull { it.int("id") == n.int("sessionId") }
        val org = n.int("organizationId").takeIf { it != 0 } ?: session?.let { alarmOrg(c.store, it, "mainSerial") }
        ?: c.store.device(n.str("mainSerial"))?.int("organizationId") ?: 0
        org in scope
    }
}

private fun dealTrigger(c: Call): MockResponse {
    val s = c.store
    val scope = s.subtree(c.u.int("organizationId"))
    val a = s.triggerHistory.firstOrNull { it.int("id") == c.req.vInt("id") && alarmOrg(s, it, "mainserial") in scope }
        ?: return Reply.fail("报警记录不存在")
    a.addProperty("isdeal", 1)
    a.addProperty("dealinfo", c.req.p("dealinfo"))
    a.addProperty("remark", c.req.p("remark"))
    a.addProperty("solution", c.req.p("solution"))
    a.addProperty("modifiedby", c.u.str("realname").ifEmpty { c.u.str("username") })
    a.addProperty("modifieduserid", c.u.int("id"))
    a.addProperty("modifiedon", s.clock.now())
    return Reply.ok(null, "处理成功")
}

private fun handle(c: Call, o: JsonObject) {
    o.addProperty("isHandled", 1)
    o.addProperty("alarmReason", c.req.p("reason"))
    o.addProperty("remark", c.req.p("remark"))
    o.addProperty("solution", c.req.p("solution"))
    o.addProperty("handledBy", c.req.p("handledBy").ifEmpty { c.u.str("realname") })
    o.addProperty("handledTime", handledTime(c))
}

internal fun alarmRoutes(): List<Route> = listOf(

    get("triggerhistory/v2") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        val r = c.req
        val list = s.triggerHistory
            .filter { alarmOrg(s, it, "mainserial") in scope }
            .filter { inRange(c, it.long("alarmon"), "starttime", "endtime") }
            .filter { a -> when (r.p("alarmType")) { "0" -> a.str("eventfiled") in TEMP_HUM_EVENTS; "1" -> a.str("eventfiled") !in TEMP_HUM_EVENTS; else -> true } }
            .filter { eq(r.p("isHandled"), it.int("isdeal").toString()) }
            .filter { eq(r.p("actionType"), it.str("actiontype", "sms")) }
            .filter { r.p("mainSerial").isEmpty() || it.str("mainserial").contains(r.p("mainSerial"), true) }
            .filter { r.p("recipient").isEmpty() || it.str("sendto").contains(r.p("recipient"), true) }
            .filter { eq(r.p("reason"), it.str("dealinfo")) }
            .filter { a -> when (r.p("messageType")) { "1" -> a.int("triggertype", 1) == 1; "2" -> a.int("triggertype", 1) != 1; else -> true } }
            .sortedByDescending { it.long("alarmon") }
            .map { triggerItem(s, it) }
        val (page, size) = r.paging()
        Reply.ok(Reply.page(list, page, size))
    },

    get("triggerhistory/info/{id}") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        val a = s.triggerHistory.firstOrNull { it.int("id") == c.req.vInt("id") && alarmOrg(s, it, "mainserial") in scope }
            ?: return@get Reply.fail("报警记录不存在")
        a.addProperty("isread", 1)
        Reply.ok(triggerItem(s, a))
    },

    put("triggerhistory/deal/{id}") { c -> dealTrigger(c) },

    get("index/alarmhistory") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        Reply.ok(s.triggerHistory.filter { alarmOrg(s, it, "mainserial") in scope }
            .sortedByDescending { it.long("alarmon") }.take(10)
            .map {
                jsonObject("ActionType" to it.str("actiontype", "sms"), "AlertTime" to s.clock.text(it.long("alarmon")),
                    "EventFiled" to it.str("eventfiled"), "Id" to it.int("id"), "IsSend" to it.int("issend").toString())
            })
    },

    get("advancedalarmhistory/v2") { c ->
        val s = c.store
        val r = c.req
        val list = scopedNotifications(c)
            .filter { inRange(c, it.long("dataTime"), "starttime", "endtime") }
            .filter { eq(r.p("tSign"), it.int("tSign").toString()) }
            .filter { eq(r.p("level"), it.int("level", 1).toString()) }
            .filter { n -> notificationItem(s, n).let { i ->
                (r.p("mainSerial").isEmpty() || i.str("mainSerial").contains(r.p("mainSerial"), true)) &&
                    (r.p("serial").isEmpty() || i.str("serial").contains(r.p("serial"), true)) &&
                    eq(r.p("errorType"), i.int("errorType").toString()) && eq(r.p("eventField"), i.str("eventField"))
            } }
            .filter { eq(r.p("isSend"), it.int("isSend", 1).toString()) }
            .filter { eq(r.p("sendBy"), it.str("alarmSendBy")) }
            .filter { eq(r.p("isHandled"), it.int("isHandled").toString()) }
            .filter { eq(r.p("reason"), it.str("alarmReason")) }
            .sortedByDescending { it.long("dataTime") }
            .map { notificationItem(s, it) }
        val (page, size) = r.paging()
        val from = ((page - 1) * size).coerceAtMost(list.size)
        Reply.ok(list.subList(from, (from + size).coerceAtMost(list.size)))
    },

    get("advancedalarmhistory/session/{id}") { c ->
        val s = c.store
        val list = scopedNotifications(c).filter { it.int("sessionId") == c.req.vInt("id") }
            .sortedByDescending { it.long("dataTime") }.map { notificationItem(s, it) }
        val (page, size) = c.req.paging()
        val from = ((page - 1) * size).coerceAtMost(list.size)
        Reply.ok(list.subList(from, (from + size).coerceAtMost(list.size)))
    },

    post("advancedalarmhistory/handle") { c ->
        val n = scopedNotifications(c).firstOrNull { it.int("id").toString() == c.req.p("id") } ?: return@post Reply.fail("报警记录不存在")
        handle(c, n)
        Reply.ok("ok", "处理成功")
    },

    get("advancedalarmhistory/handlinginfo/{id}") { c ->
        val n = scopedNotifications(c).firstOrNull { it.int("id") == c.req.vInt("id") } ?: return@get Reply.fail("报警记录不存在")
        Reply.ok(handleInfo(n))
    },

    post("advancedalarmsession") { c ->
        val s = c.store
        val r = c.req
        val scope = s.scope(c.u, r.param("organizationId"))
        val devices = r.p("devices").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val sensors = r.p("sensors").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val list = s.sessions
            .filter { alarmOrg(s, it, "mainSerial") in scope }
            .filter { inRange(c, it.long("startTime"), "startTimestamp", "endTimestamp") }
            .filter { a ->
                val dev = s.device(a.str("mainSerial"))
                val type = a.int("assetType").takeIf { it != 0 } ?: dev?.int("assetType") ?: 0
                val id = a.int("assetId").takeIf { it != 0 } ?: dev?.int("assetId") ?: 0
                eq(r.p("assetType"), type.toString()) && eq(r.p("assetId"), id.toString())
            }
            .filter { devices.isEmpty() || it.str("mainSerial") in devices }
            .filter { sensors.isEmpty() || it.str("serial") in sensors }
            .filter { eq(r.p("eventField"), it.str("eventField")) }
            .filter { eq(r.p("isFinished"), it.int("isFinished").toString()) }
            .filter { eq(r.p("isHandled"), it.int("isHandled").toString()) }
            .filter { eq(r.p("reason"), it.str("alarmReason")) }
            .sortedByDescending { it.long("startTime") }
            .map { sessionItem(s, it) }
        val (page, size) = r.paging()
        Reply.ok(Reply.page(list, page, size))
    },

    put("advancedalarmsession/handle/{id}") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        val a = s.sessions.firstOrNull { it.int("id") == c.req.vInt("id") && alarmOrg(s, it, "mainSerial") in scope }
            ?: return@put Reply.fail("报警记录不存在")
        handle(c, a)
        if (c.req.p("sync") == "1") s.notifications.filter { it.int("sessionId") == a.int("id") }.forEach { handle(c, it) }
        Reply.ok("ok", "处理成功")
    },

    get("advancedalarmsession/handlinginfo/{id}") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        val a = s.sessions.firstOrNull { it.int("id") == c.req.vInt("id") && alarmOrg(s, it, "mainSerial") in scope }
            ?: return@get Reply.fail("报警记录不存在")
        Reply.ok(handleInfo(a))
    },

    get("alarmsolution") { c ->
        val cid = c.store.userCompanyId(c.u)
        Reply.ok(c.store.solutions.filter { it.int("companyId") == 0 || it.int("companyId") == cid }
            .sortedBy { it.int("sortCode") }
            .map { jsonObject("content" to it.str("content"), "id" to it.int("id"), "isSystem" to it.int("isSystem"), "sortCode" to it.int("sortCode")) })
    },

    get("triggerdealtag/all") { c ->
        val cid = c.store.userCompanyId(c.u)
        Reply.ok(c.store.dealTags.filter { it.int("companyId") == 0 || it.int("companyId") == cid }
            .sortedBy { it.int("sortcode") }
            .map {
                jsonObject("name" to it.str("name"), "isSelect" to false, "remark" to it.str("remark"), "sortcode" to it.int("sortcode"),
                    "companyid" to it.int("companyId"), "createby" to it.str("createby"), "createon" to it.str("createon"),
                    "createuserid" to it.int("createuserid"), "id" to it.int("id"), "issystem" to it.int("issystem"),
                    "modifiedby" to it.str("modifiedby"), "modifiedon" to it.str("modifiedon"), "modifieduserid" to it.int("modifieduserid"))
            })
    }
)

/** The handling lines of an alarm's or a session's page. */
private fun PlatformPage.handling(c: Call, o: JsonObject) = apply {
    line("处理状态", if (o.int("isHandled") == 1) "已处理" else "未处理")
    if (o.int("isHandled") == 1) line("处理人", o.str("handledBy")).line("处理时间", c.clock.text(o.long("handledTime")))
        .line("报警原因", o.str("alarmReason")).line("处理措施", o.str("solution")).line("备注", o.str("remark"))
}

private fun missing(): MockResponse = PlatformPage("报警详情").text("报警记录不存在")
    .onLoad("onLoadingIsComplete", jsonObject("success" to false)).reply()

/** The platform's page of a classified alarm (one send, advancedalarmhistory/detail/{id}); see PageRoutes.kt. */
internal fun alarmPage(c: Call, id: Int): MockResponse {
    val n = scopedNotifications(c).firstOrNull { it.int("id") == id } ?: return missing()
    val i = notificationItem(c.store, n)
    return PlatformPage("报警详情")
        .line("设备", "${i.str("deviceTitle")}（${i.str("mainSerial")}）").line("测点", "${i.str("serialTitle")}（${i.str("serial")}）")
        .line("报警类型", i.str("eventField")).line("报警值", i.str("displayValue")).line("级别", i.int("level"))
        .line("数据时间", c.clock.text(i.long("dataTime"))).line("发送方式", i.str("alarmSendBy"))
        .line("发送状态", if (i.int("isSend") == 1) "已发送" else "未发送（${i.str("sendingErrorMessage")}）")
        .handling(c, n).onLoad("onLoadingIsComplete", jsonObject("success" to true)).reply()
}

/** The platform's page of an alarm session (advancedalarmsession/detail/{id}), with an entry to its sends. */
internal fun sessionPage(c: Call, id: Int): MockResponse {
    val s = c.store
    val a = s.sessions.firstOrNull { it.int("id") == id && alarmOrg(s, it, "mainSerial") in s.subtree(c.u.int("organizationId")) }
        ?: return missing()
    val i = sessionItem(s, a)
    return PlatformPage("报警详情")
        .line("设备", "${i.str("deviceTitle")}（${a.str("mainSerial")}）")
        .line("测点", "${s.channel(a.str("serial"))?.second?.str("title") ?: ""}（${a.str("serial")}）")
        .line("报警类型", i.str("eventField")).line("开始时间", i.str("startTime"))
        .line("状态", if (i.int("isFinished") == 1) "已结束 ${c.clock.text(a.long("finishTime"))}" else "报警中")
        .handling(c, a).line("通知次数", s.notifications.count { it.int("sessionId") == id })
        .entry("查看通知记录", "viewNotifications", jsonObject("id" to id))
        .onLoad("onLoadingIsComplete", jsonObject("success" to true)).reply()
}
