/*
 * Declares a single no-argument callback for reporting success.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

interface ModeSucceedResponse {

    fun succeed()
}
