/*
 * Declares empty View and Model interfaces, so this contract carries no calls or callbacks.
 */
package com.eldatec.mvp.contract.home.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * 中转扫描添加设备界面
 */
interface AddDeviceContract {

    interface View : IView {

    }

    interface Model : IModel {

    }
}
