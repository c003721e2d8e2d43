/*
 * Empty view and model contracts for the upload screen, with no methods declared.
 */
package com.eldatec.mvp.contract.assets.ble

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface BlueUploadActivityContract {

    interface View : IView{

    }

    interface Model : IModel{

    }
}
