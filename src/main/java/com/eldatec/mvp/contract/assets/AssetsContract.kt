/*
 * Empty view and model contracts for the assets screen; neither declares any method.
 */
package com.eldatec.mvp.contract.assets

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface AssetsContract {

    interface View : IView {

    }

    interface Model : IModel {

    }
}
