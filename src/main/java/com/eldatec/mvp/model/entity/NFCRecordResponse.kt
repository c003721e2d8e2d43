package com.eldatec.mvp.model.entity

/**
 * Holds one title and value string pair. Data-class equality compares both fields.
 */
data class NFCRecordResponse(

    var title: String,

    var value: String

)
