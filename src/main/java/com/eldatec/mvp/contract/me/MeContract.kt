/*
 * Declares empty View and Model interfaces, so no calls or callbacks pass through this contract.
 */
package com.eldatec.mvp.contract.me

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * Me界面合约
 */
interface MeContract {

    interface View : IView {

    }

    interface Model : IModel {

    }
}
