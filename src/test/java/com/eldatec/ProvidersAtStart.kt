/*
 * Gives Robolectric a test environment that installs the manifest's content providers. The spec
 * names ProvidersAtStartEnvironment, which Robolectric builds by injection with the same SDKs,
 * shadow providers and lifecycle plugins its default environment takes. The flag set at
 * construction is the only change.
 */
package com.eldatec

import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import javax.inject.Inject
import javax.inject.Named

/**
 * A device creates the manifest's content providers as the app starts, before Application.onCreate; Robolectric's
 * AndroidTestEnvironment leaves that off. Robolectric's plugin lookup finds this spec (META-INF/services), so every
 * sandbox starts the app as a device does and init providers (CustomActivityOnCrash's crash handler) run at start.
 */
class ProvidersAtStartSpec : AndroidSandbox.TestEnvironmentSpec(ProvidersAtStartEnvironment::class.java)

class ProvidersAtStartEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    /**
     * Set in init, so it is already on when the environment, once constructed, first sets up an
     * application.
     */
    init { setInstallContentProviders(true) }
}
