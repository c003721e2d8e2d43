/*
 * Declares view and model interfaces for a resource map, with no members of their own.
 */
package com.eldatec.mvp.contract.resource.map

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface ResourceMapContract  {
    interface View : IView {

    }

    interface Model : IModel {

    }

}
