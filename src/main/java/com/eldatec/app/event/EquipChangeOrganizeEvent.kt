/*
 * Carries the organzName string and organzId integer, both mutable, to subscribers.
 */
package com.eldatec.app.event

class EquipChangeOrganizeEvent(var organzName : String,var organzId : Int) : BaseEvent() {
}
