/*
 * Holds one shared ReaderHelp instance in a reassignable property.
 */
package com.eldatec.utils.uhf

import com.rfid.trans.ReaderHelp

object Reader {
    var rrlib: ReaderHelp = ReaderHelp()
}
