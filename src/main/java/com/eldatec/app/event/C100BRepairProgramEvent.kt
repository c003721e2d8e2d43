package com.eldatec.app.event

/**
 * C100B修复程序Event
 */
class C100BRepairProgramEvent : BaseEvent() {
}
