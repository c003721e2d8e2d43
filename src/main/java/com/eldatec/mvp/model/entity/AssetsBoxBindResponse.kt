/*
 * Holds a bound box's id, title and mark code.
 */
package com.eldatec.mvp.model.entity

class AssetsBoxBindResponse(
        var id: Int,
        var title: String,
        var markcode: Int
) {

    /**
     * Builds JSON text by hand, e.g. id 3, title A, markcode 7 give
     * {"id":3,"title":"A","markcode":7}.
     */
    override fun toString(): String {
        return "{\"id\":$id,\"title\":\"$title\",\"markcode\":$markcode}"
    }
}
