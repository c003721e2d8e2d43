/*
 * Empty model and view roles for the alarm detail screen, adding nothing beyond IModel and IView.
 */
package com.eldatec.mvp.contract.me.classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * 通知分类告警 -> 告警详情
 */
interface ClassifyAlarmDetailContract {
    interface Model : IModel
    interface View : IView
}
