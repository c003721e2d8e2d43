package com.eldatec.mvp.ui.activity.assets.uhf.curve

import com.eldatec.mvp.ui.activity.assets.tag.curve.TagCurveResultActivity

/**
 * UHF 曲线结果: the same server curve as the NFC tag's, by the tag uid (EPC without its
 * "E28270012000" prefix), opened from UHFCurveQueryActivity with uID, startTime and endTime.
 */
class UHFCurveResultActivity : TagCurveResultActivity()
