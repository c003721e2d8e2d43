/*
 * Holds two strings, hasProblem and problem, with generated equality and copy.
 */
package com.eldatec.mvp.model.entity

data class StartRunJudgeResponse(
        var hasProblem: String,
        var problem: String)
