/*
 * Stand-in for MVPArms (com.jess.arms.di.scope), not served by any registry here: the scope of the
 * app's fragment-level Dagger components.
 */
package com.jess.arms.di.scope

import javax.inject.Scope

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
