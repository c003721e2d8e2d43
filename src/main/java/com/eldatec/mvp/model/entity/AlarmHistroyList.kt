/*
 * Holds one flat record of strings, integers and a single Double as a Kotlin data class with no
 * logic of its own.
 */
package com.eldatec.mvp.model.entity

/**
 * Equality, hashCode, toString and copy come from all 34 constructor properties; none has a
 * default or accepts null, so each must be supplied, and changing a var changes the hashCode.
 */
data class AlarmHistroyList(var actiontype: String, var aid: String, var alarmon: String, var aname: String, var bbmac: String, var channelname: String, var channelserial: String, var companyid: Int, var controlnum: Int, var createby: String, var createon: String, var createuserid: Int, var dealinfo: String, var devicename: String, var eventfiled: String, var id: Int, var isdeal: Int, var isread: Int, var issend: Int, var mainserial: String, var message: String, var messtype: Int, var modifiedby: String, var modifiedon: String, var modifieduserid: Int, var remark: String, var senderrormsg: String, var sendto: String, var solution: String, var triggerid: Int, var triggertype: Int, var tsign: Int, var ttype: Int, var value: Double)
