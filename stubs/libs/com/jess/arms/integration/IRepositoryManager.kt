/*
 * Stand-in for MVPArms (com.jess.arms.integration), not served by any registry here.
 */
package com.jess.arms.integration

/** Hands out the app's Retrofit service interfaces. */
interface IRepositoryManager {
    /** The Retrofit implementation of [service]; one instance per interface for the app's life. */
    fun <T> obtainRetrofitService(service: Class<T>): T
}
