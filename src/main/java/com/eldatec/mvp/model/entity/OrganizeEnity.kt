package com.eldatec.mvp.model.entity

/**
 * The organization picked in the organization-tree page, sent through its
 * "onChangeOrganization" bridge call.
 */
data class OrganizeEnity(
    val id: Int,
    val name: String
)
