/*
 * Stand-in for MVPArms (com.jess.arms.integration), not served by any registry here: finds the
 * ConfigModule implementations named in the manifest's application meta-data.
 */
package com.jess.arms.integration

import android.content.Context
import android.content.pm.PackageManager

/**
 * Instantiates the ConfigModule classes named in application meta-data and returns them sorted by
 * class name, unlike MVPArms, which does not sort them.
 */
internal class ManifestParser(private val context: Context) {

    /** Every `<meta-data android:name="<class>" android:value="ConfigModule"/>`, instantiated. */
    fun parse(): List<ConfigModule> {
        @Suppress("DEPRECATION")
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData ?: return emptyList()
        @Suppress("DEPRECATION")
        return metaData.keySet()
            .filter { metaData.get(it) == MODULE_VALUE }
            .sorted()
            .map { parseModule(it) }
    }

    private fun parseModule(className: String): ConfigModule {
        val instance = try {
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw IllegalStateException("Unable to instantiate ConfigModule $className", e)
        }
        return instance as? ConfigModule
            ?: throw IllegalStateException("$className does not implement ConfigModule")
    }

    private companion object {
        const val MODULE_VALUE = "ConfigModule"
    }
}
