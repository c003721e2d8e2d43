package com.eldatec.app.event

/**
 * C100B升级记录Event: carries the id the server gave the upgrade record (POST bluetooth/upgrade),
 * which the upgrade screen needs to report the result. The id is null when the server sent none.
 */
class C100BUpgradeEquipMsgEvent(val id: String?) : BaseEvent()
