/*
 * Delivers a list of NFCCurveResponse items; the property starts as the constructor list and is
 * nullable and reassignable afterwards.
 */
package com.eldatec.app.event

import com.eldatec.mvp.model.entity.NFCCurveResponse
import java.util.ArrayList

/**
 * NFC记录曲线
 */
class NFCRecordEvent(curveData: ArrayList<NFCCurveResponse>) : BaseEvent() {
    var curveData: ArrayList<NFCCurveResponse>? = curveData
}
