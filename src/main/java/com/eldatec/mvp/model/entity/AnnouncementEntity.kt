package com.eldatec.mvp.model.entity

/**
 * Sent by the announcement page's "didChangeAnnouncementIndex" bridge call: the zero-based index
 * of the announcement now shown and how many there are.
 */
data class AnnouncementEntity(
    val index: Int,
    val total: Int
)
