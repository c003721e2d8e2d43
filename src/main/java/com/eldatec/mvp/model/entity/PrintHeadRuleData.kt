/*
 * A print-header rule record in which only the constructor's isdefault feeds the data-class
 * members. The other fields live in the body with defaults and are set by assignment, so toString
 * is overridden to show them all.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class PrintHeadRuleData(
        var isdefault: Int) : Serializable {//是否默认
    var companyid: Int = 0//公司ID
    var createby: String = ""//创建人名称
    var createon: String = ""//创建时间
    var createuserid: Int = 0//创建人ID
    var id: Int = 0//规则ID
    var issystem: Int = 0//是否系统
    var modifiedby: String = ""//修改人名称
    var modifiedon: String = ""
    var modifieduserid: Int = 0
    var name: String = ""//规则名称
    var remark: String = ""//备注
    var ruletype: Int = 0//规则类型


    override fun toString(): String {
        return "PrintHeadRuleData(isdefault=$isdefault, companyid=$companyid, createby='$createby', createon='$createon', createuserid=$createuserid, id=$id, issystem=$issystem, modifiedby='$modifiedby', modifiedon='$modifiedon', modifieduserid=$modifieduserid, name='$name', remark='$remark', ruletype=$ruletype)"
    }

    // Only isdefault takes part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PrintHeadRuleData) return false

        return isdefault == other.isdefault
    }

    /**
     * Returns isdefault itself, matching equals. Rules with ids 3 and 7 that both have isdefault 1
     * hash and compare equal, so a HashSet keeps only one.
     */
    override fun hashCode(): Int {
        return isdefault
    }
}
