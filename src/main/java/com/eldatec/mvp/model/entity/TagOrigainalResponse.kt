/*
 * Pairs a title with a name; equality compares both strings.
 */
package com.eldatec.mvp.model.entity

data class TagOrigainalResponse(
        var title: String,
        var name: String)
