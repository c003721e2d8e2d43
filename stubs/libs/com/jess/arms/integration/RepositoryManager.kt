/*
 * Stand-in for MVPArms (com.jess.arms.integration), not served by any registry here: creates the
 * services with Retrofit (built in GlobalConfigModule) and caches them.
 */
package com.jess.arms.integration

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
class RepositoryManager @Inject constructor(
    /** Lazy: the HTTP client and Retrofit are built on the first service request. */
    private val retrofit: dagger.Lazy<Retrofit>
) : IRepositoryManager {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> obtainRetrofitService(service: Class<T>): T =
        services.getOrPut(service) { retrofit.get().create(service) as Any } as T
}
