package com.eldatec.app

import androidx.fragment.app.FragmentManager

/**
 * Registered by GlobalConfiguration for every Fragment; like ActivityLifecycleCallbacksImpl it
 * adds nothing to the lifecycle, all callbacks keep FragmentLifecycleCallbacks' empty defaults.
 */
class FragmentLifecycleCallbacksImpl : FragmentManager.FragmentLifecycleCallbacks()
