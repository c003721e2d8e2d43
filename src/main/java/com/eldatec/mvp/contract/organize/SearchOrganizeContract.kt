/*
 * Empty model and view roles for the organize search screen.
 */
package com.eldatec.mvp.contract.organize

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface SearchOrganizeContract {
    interface Model : IModel {}
    interface View : IView {}
}
