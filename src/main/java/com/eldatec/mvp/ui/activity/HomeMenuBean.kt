/*
 * Describes one bottom navigation tab: its menu group, item id, sort order, icon and label.
 */
package com.eldatec.mvp.ui.activity

data class HomeMenuBean(val groupId:Int,val homeId:Int,val order:Int,val drawableId:Int,val name:String)
