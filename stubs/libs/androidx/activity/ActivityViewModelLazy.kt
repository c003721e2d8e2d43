/*
 * Stand-in for androidx.activity:activity-ktx (androidx.activity), not served by any registry
 * here: `by viewModels { factory }` on a ComponentActivity, a lazy ViewModelProvider look-up in the
 * activity's ViewModelStore (lifecycle-viewmodel-ktx's ViewModelLazy).
 */
package androidx.activity

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

/** Without a factory the activity's default ViewModelProvider factory is used. */
@MainThread
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val factoryPromise = factoryProducer ?: { defaultViewModelProviderFactory }
    return ViewModelLazy(VM::class, { viewModelStore }, factoryPromise)
}
