/*
 * Bundles a Coldrefrigerator with its organizeids integer list; both properties can be reassigned.
 */
package com.eldatec.mvp.model.entity

data class RefrigeratorEditResponse(
    var coldrefrigerator: Coldrefrigerator,
    var organizeids: List<Int>
)
