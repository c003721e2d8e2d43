/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): the start path
 * (login, auth info, msfx, register config, register form), the organisation tree, operation
 * rights, and the home page's figures, announcement count and announcement page.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

/** UserInfo as the app stores it (persistence/user/UserInfo). */
internal fun userInfo(s: Store, u: JsonObject, token: String): JsonObject {
    val t = u.objs("tokens").firstOrNull { it.str("token") == token }
    return jsonObject(
        "isSelect" to false,
        "id" to u.int("id"),
        "isAdmin" to u.int("isAdmin"),
        "organizationId" to u.int("organizationId"),
        "organizationName" to s.orgName(u.int("organizationId")),
        "companyId" to s.userCompanyId(u),
        "token" to token,
        "username" to u.str("username"),
        "realname" to u.str("realname"),
        "photo" to u.str("photo"),
        "tokentime" to (t?.long("expires") ?: 0L),
        "logintime" to (t?.long("issued") ?: 0L),
        "permissions" to u.strings("permissions")
    )
}

/** OrganizeResponse tree below (and including) id. */
internal fun orgTree(s: Store, id: Int, level: Int = 1): JsonObject {
    val o = s.org(id) ?: JsonObject()
    val kids = s.children(id).map { orgTree(s, it.int("id"), level + 1) }
    return jsonObject(
        "children" to (if (kids.isEmpty()) null else kids),
        "code" to o.str("code"),
        "description" to o.str("description"),
        "label" to o.str("name"),
        "level" to level,
        "value" to id
    )
}

internal fun authRoutes(): List<Route> = listOf(

    Route("POST", "auth/login", false) { c -> login(c) },

    get("auth/info") { c -> Reply.ok(userInfo(c.store, c.u, c.token!!)) },

    get("msfx/auth") { c ->
        val m = c.u.obj("msfx")
        if (m == null || m.str("appKey").isEmpty()) Reply.fail("该账号未开通MSFX")
        else Reply.ok(jsonObject("appKey" to m.str("appKey"), "appSecret" to m.str("appSecret"), "authCode" to m.str("authCode")))
    },

    get("user/organize") { c -> Reply.ok(listOf(orgTree(c.store, c.u.int("organizationId")))) },

    get("operation/authorize") { c -> Reply.ok(c.u.strings("operations")) },

    get("index/balanceinfo") { c ->
        val b = c.store.companyOf(c.u.int("organizationId"))?.obj("balance") ?: JsonObject()
        Reply.ok(jsonObject("Sms" to b.int("sms"), "Voice" to b.int("voice"), "WeiXin" to b.int("weixin")))
    },

    get("index/expireddevices") { c ->
        val scope = c.store.subtree(c.u.int("organizationId"))
        Reply.ok(c.store.devices.count { it.int("organizationId") in scope && c.store.expired(it) })
    },

    get("index/assetstatusinfo") { c ->
        val s = c.store
        val scope = s.subtree(c.u.int("organizationId"))
        fun counts(type: Int): JsonObject {
            val list = s.assets(type).filter { it.int("organizeid") in scope }
            val on = list.count { s.assetOnline(type, it.int("id")) }
            return jsonObject("Offline" to list.size - on, "Online" to on, "Total" to list.size)
        }
        val devs = s.devices.filter { it.int("organizationId") in scope }
        val on = devs.count { s.online(it) }
        Reply.ok(jsonObject(
            "ColdBoxinfo" to counts(3),
            "ColdCarinfo" to counts(1),
            "ColdRefrigeratorInfo" to counts(4),
            "ColdStoreInfo" to counts(2),
            "DeviceInfo" to jsonObject("Offline" to devs.size - on, "Online" to on, "Total" to devs.size)
        ))
    },

    get("announcement/unreadcount") { c ->
        val path = c.store.orgPath(c.u.int("organizationId"))
        val name = c.u.str("username")
        Reply.ok(c.store.announcements.count { a ->
            (a.int("organizationId") == 0 || a.int("organizationId") in path) && name !in a.strings("readBy")
        })
    }
)

/** The host of the announcement page AnnouncementActivity opens. */
internal const val ANNOUNCEMENT_HOST = "announcements.example"

/**
 * The announcement page (announcements.example/announcement/{time}?username&time&token, token =
 * Md5Utils.apiMd5Key(username, login token, time)): the user's unread announcements. Viewing the page is what marks
 * them read on the platform, so serving it adds the user to each one's readBy. Its close entry calls the bridge's close.
 */
internal fun announcementPage(c: Call): MockResponse {
    val name = c.req.p("username")
    val time = c.req.p("time")
    val now = c.clock.now()
    val u = c.store.user(name)
    if (u == null || u.objs("tokens").none { it.long("expires", Long.MAX_VALUE) >= now &&
            Signature.apiKey(name, it.str("token"), time).equals(c.req.p("token"), ignoreCase = true) })
        return PlatformPage("系统公告").text("登录已失效，请重新登录").reply(403)
    val path = c.store.orgPath(u.int("organizationId"))
    val unread = c.store.announcements.filter { a ->
        (a.int("organizationId") == 0 || a.int("organizationId") in path) && name !in a.strings("readBy")
    }
    unread.forEach { a -> a.add("readBy", a.arr("readBy").apply { add(name) }) }
    val page = PlatformPage("系统公告")
    if (unread.isEmpty()) page.text("暂无新公告") else unread.forEach { page.text(it.str("title")) }
    // the page's close button: the bridge's close, which ends AnnouncementActivity
    return page.entry("关闭", "close", JsonObject()).reply()
}

private fun login(c: Call): MockResponse {
    val s = c.store
    val username = c.req.header("username")?.trim().orEmpty()
    val sign = c.req.header("X-Token").orEmpty()
    val ts = c.req.header("timeunix").orEmpty()
    val u = s.user(username)
    if (username.isEmpty() || u == null || ts.isEmpty() ||
        !Signature.loginKey(username, u.str("password"), ts).equals(sign, ignoreCase = true)
    ) return Reply.fail("用户名或密码错误")
    if (!u.bool("enabled", true)) return Reply.fail("该账号已停用")
    val now = s.clock.now()
    val token = UUID.randomUUID().toString().replace("-", "")
    val tokens = u.arr("tokens")
    tokens.add(jsonObject("token" to token, "issued" to now,
        "expires" to now + s.settings.long("tokenLifetimeDays", 30) * 86400))
    u.add("tokens", tokens)
    return Reply.ok(userInfo(s, u, token), "登录成功")
}

/** GET config.example/app_android.json?t=…: the register-permission config from the seed. */
internal fun registerConfig(c: Call): MockResponse {
    val cfg = c.store.registerConfig
    val map = cfg.obj("map") ?: JsonObject()
    return Reply.json(jsonObject(
        "enableDeactivate" to cfg.bool("enableDeactivate"),
        "enableRegister" to cfg.bool("enableRegister"),
        "map" to jsonObject("account" to map.strings("account"), "enabled" to map.bool("enabled")),
        "version" to cfg.str("version")
    ))
}

/** POST api.example/api/registered (form): creates a user that can then log in. */
internal fun register(c: Call): MockResponse {
    val s = c.store
    val r = c.req
    val username = r.p("username")
    val password = r.p("password")
    if (!s.registerConfig.bool("enableRegister", true)) return Reply.fail("暂未开放注册")
    when {
        username.isEmpty() -> return Reply.fail("请输入用户名")
        password.isEmpty() -> return Reply.fail("请输入密码")
        r.p("realname").isEmpty() -> return Reply.fail("请输入全名")
        r.p("phone").isEmpty() -> return Reply.fail("请输入手机号")
    }
    val agent = if (s.agents.isEmpty()) null else
        s.agents.firstOrNull { it.str("agentcode") == r.p("agentcode") && it.str("agentkey") == r.p("agentkey") }
            ?: return Reply.fail("注册码无效")
    if (s.user(username) != null) return Reply.fail("用户名已存在")
    val orgId = agent?.int("organizationId") ?: s.organizations.firstOrNull()?.int("id") ?: 0
    s.users.add(jsonObject(
        "id" to s.nextId("user", s.users),
        "username" to username,
        "password" to password,
        "realname" to r.p("realname"),
        "phone" to r.p("phone"),
        "photo" to "",
        "isAdmin" to 0,
        "organizationId" to orgId,
        "roleid" to r.p("roleid"),
        "permissions" to (agent?.strings("permissions") ?: emptyList()),
        "operations" to (agent?.strings("operations") ?: emptyList()),
        "msfx" to null,
        "createon" to s.clock.now()
    ))
    return Reply.ok(null, "注册成功")
}
