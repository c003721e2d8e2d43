/*
 * Stand-in for MVPArms (com.jess.arms.mvp), not served by any registry here.
 */
package com.jess.arms.mvp

import com.jess.arms.integration.IRepositoryManager

/** Model base: gives subclasses the repository manager that builds the Retrofit services. */
open class BaseModel(protected val mRepositoryManager: IRepositoryManager) : IModel {

    /** Nothing is held here beyond the shared (application-wide) repository manager. */
    override fun onDestroy() {}
}
