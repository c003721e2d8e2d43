/*
 * Turns header items, table rows and recorded readings into plain text and sends it to a
 * PrinterInstance one section at a time. Each print method first calls mPrinter.init() and
 * resetBuffers(). It then fills the buffers it uses in a fixed order: header sSb1 and sSb2, body
 * sSb3, signature block sSb4, footer sSb5. It calls printText once a section is complete, so each
 * section prints with the setPrinter and setCharacterMultiple settings chosen for it.
 * formatHumitureDataForPrinting pads rows toward the maxLeng width, and printAssetsPreview11
 * prints such prepared lines one per line. The buffers are fields of the instance, so calls on one
 * PrintUtils must run one after another.
 */
package com.eldatec.mvp.ui.activity.print.bluetooth

import android.content.Context

import com.mht.print.sdk.PrinterInstance
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.model.entity.v2Value
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil

/**
 * sSb1 to sSb4 are dropped at the start of every print call and created again when null, so
 * text appended by an earlier print call is not sent again with the next one. sSb5 is rebuilt on
 * every call.
 */
class PrintUtils(var mContext: Context) {

    private var sSb1: StringBuffer? = null
    private var sSb2: StringBuffer? = null
    private var sSb3: StringBuffer? = null
    private var sSb4: StringBuffer? = null
    private var sSb5: StringBuffer? = null
    /**
     * Target row width, in counted characters, for formatHumitureDataForPrinting. Rows whose count
     * stays within it are padded toward it, and longer rows are joined with single spaces instead.
     */
    private val maxLeng = 32
    var timeStrLength = 5

    /**
     * Sets sSb1 to sSb4 to null so that the null checks following it in each print method create
     * empty buffers. sSb5 is left out because every method that prints a footer assigns it a new
     * StringBuffer directly.
     */
    private fun resetBuffers() {
        sSb1 = null
        sSb2 = null
        sSb3 = null
        sSb4 = null
    }


    //打印预览
    fun printSinglePreview(
        mPrinter: PrinterInstance,
        titltList: MutableList<SpoTableHeaderItemData>?,
        dataList: MutableList<MutableList<String>>?
    ) {
        //初始化打印机
        mPrinter.init()
        // This must run before the null checks below, because those checks only create a buffer
        // when the field is null and would otherwise reuse the previous call's buffer.
        resetBuffers()
        //头部抬头和副抬头的
        if (sSb1 == null) {
            // sSb1 is printed and emptied after every title row is appended, so each title prints
            // once and only the first one follows the leading newline.
            sSb1 = StringBuffer()
        }
        sSb1?.append("\n")
        if (sSb2 == null) {
            sSb2 = StringBuffer()
        }
        // With a null or empty titltList the whole header is skipped, so neither the leading
        // newline in sSb1 nor anything in sSb2 is printed.
        if (titltList != null && titltList.size > 0) {
            for (index in 0 until titltList.size) {
                val data = titltList[index]
                // A row with istitle equal to 1 prints at once with the title settings. Every
                // other row only appends a "detailname:itemcontent" line to sSb2.
                if (data.istitle == 1) {
                    val itemcontent = data.itemcontent
                    // Title rows set setPrinter(8, 1) and setCharacterMultiple(1, 1) before
                    // printing, and the detail branch switches back to (8, 0) and (0, 0).
                    mPrinter.setPrinter(8, 1)
                    mPrinter.setCharacterMultiple(1, 1)
                    sSb1?.append("$itemcontent\n")
                    mPrinter.printText(sSb1.toString())
                    sSb1?.setLength(0)
                } else {
                    val detailname = data.detailname
                    val itemcontent = data.itemcontent
                    mPrinter.setPrinter(8, 0)
                    mPrinter.setCharacterMultiple(0, 0)
                    sSb2?.append("$detailname:$itemcontent\n")
                }
            }
            // The detail lines are sent in one call after the loop, so every title prints above
            // every detail line whatever their order in titltList. For example, the list [detail,
            // title] prints the title first.
            mPrinter.printText(sSb2.toString())
            // Restores the settings used for detail text before the body is built.
            mPrinter.setPrinter(8, 0)
            mPrinter.setCharacterMultiple(0, 0)
        }
        if (sSb3 == null) {
            sSb3 = StringBuffer()
        }
        // The body starts with an empty line that separates it from the header.
        sSb3?.append("\n")
        // A null dataList skips the body, the signature block and the footer. An empty dataList
        // still prints the blank body line, the signature block and the footer.
        if (dataList != null) {
            for (i in dataList.indices) {
                val list = dataList[i]
                if (list != null) {
                    for (s in list) {
                        // Each cell gets two trailing spaces and each row ends with a newline. The
                        // row ["08:30", "21.5"] becomes "08:30  21.5  " followed by a line break,
                        // and an empty row still yields an empty line.
                        sSb3?.append("$s  ")
                    }
                }
                //换行
                sSb3?.append("\n")
            }
            mPrinter.printText(sSb3.toString())
            if (sSb4 == null) {
                sSb4 = StringBuffer()
            }
            // The signature block goes out in its own printText call, with two empty lines between
            // its two labels.
            sSb4?.append("\n")
            sSb4?.append("接收单位：\n")
            sSb4?.append("\n")
            sSb4?.append("\n")
            sSb4?.append("确认签字：\n")
            mPrinter.printText(sSb4.toString())
            // The footer is printed with setPrinter(8, 2) and framed by empty lines. The two calls
            // after it restore the detail-text settings.
            mPrinter.setPrinter(8, 2)
            sSb5 = StringBuffer().append("\n")
            sSb5?.append("\n")
            sSb5?.append("Powered by Acme Labs\n")
            sSb5?.append("\n")
            sSb5?.append("\n")
            sSb5?.append("\n")
            mPrinter.printText(sSb5.toString())
            mPrinter.setPrinter(8, 0)
            mPrinter.setCharacterMultiple(0, 0)
        }
    }


    /**
     * Prints a table body only. Row 0 of dataList becomes the header line, each later row is laid
     * out by its cell count, and a date line is inserted wherever the date in cell 0 changes from
     * the previous row.
     */
    fun printAssetsPreview(
        mPrinter: PrinterInstance,
        titltList: MutableList<SpoTableHeaderItemData>?,
        dataList: MutableList<MutableList<String>>?,
        max: MutableList<v2Value>?,
        min: MutableList<v2Value>?
    ) {
        //初始化打印机
        mPrinter.init()
        // Clears the buffers so that sSb3 below starts empty instead of holding the body of an
        // earlier call.
        resetBuffers()

        //播报数据
        LogUtil.e("dataList:${dataList}")

        if (sSb3 == null) {
            sSb3 = StringBuffer()
        }
        // The unit label has no line break of its own. The "\n" appended before row 0 ends its
        // line.
        sSb3?.append("温度单位(℃)")
        if (dataList != null) {
            // Row 0 is treated as the column header, and every later row is compared with the row
            // before it.
            for (i in 0 until dataList.size) {

                if (i != 0) {
                    val list = dataList[i]  //当前list 存在
                    val a = list.toString()
                    LogUtil.e("具体数据:${a}${list.size}")
                    // Cell 0 may be empty or too short for a timestamp. In that case the row goes
                    // to the else branch below, which prints every cell without a date check.
                    val date1 = list[0]
                    if (date1.length > 10) {
                        if (date1.length > 10) {  //当前表头
                            // For a cell laid out as "YYYY-MM-DD hh:mm:ss", substring(0, 10) is
                            // "YYYY-MM-DD". This part is the date key compared between rows.
                            val now_YMR = date1.substring(0, 10)   //先获取当前的年月日是什么
                            //获取上一个List 包含的数据
                            val list1 = dataList[i - 1]  //先获取比当前 小1的数据
                            if (list1 != null) {
                                // 这里需要获取一下低一级的年月日是什么 进行匹配 如果相同 就正常循环
                                val date2 = list1[0]  //低一级的年月日
                                // When the previous row's cell 0 is 11 characters or shorter, the
                                // previous row has no date to compare. The else branch then takes
                                // the date from cell 0 of the current row.
                                if (date2.length > 11) {
                                    // The previous row gets the same 10-character key, so two rows
                                    // match when their first 10 characters are equal even if their
                                    // times differ.
                                    val old_YMR = date2.substring(0, 10)
                                    // A date change between consecutive rows is marked with a
                                    // date line before the current row. Rows on the same date
                                    // print without one.
                                    if (now_YMR != old_YMR) {
                                        LogUtil.e("年月日不相同 ~~~~~~~~~~~~~~~~~")
                                        // The date line holds only the 10-character key and is
                                        // placed before the row's cells.
                                        sSb3?.append("${now_YMR}\n")
                                        LogUtil.e("itemYMR ~~~~~~~~~~~~~~~~~$now_YMR")
                                        // Cell layout depends only on the row's cell count (2, 3,
                                        // 4, or any other) and on whether a cell is longer than 11
                                        // characters. The same per-count layout, with the same
                                        // output, is used in all three dated paths and in the
                                        // undated one.
                                        for (index in 0 until list.size) {
                                            val currentString = list[index]
                                            // With two cells, a time cell is followed by 20 spaces
                                            // and an empty cell becomes 24 spaces whatever its
                                            // position. Any other value is appended with no gap
                                            // after it.
                                            if (list.size == 2) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    // Any cell longer than 11 characters, in any column,
                                                    // is cut to characters 10 to 15. For "YYYY-MM-DD
                                                    // hh:mm:ss" that gives " hh:mm", a leading space
                                                    // followed by the hour and minute.
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring                    ")
                                                } else if (currentString == "") {
                                                    sSb3?.append("                        ")
                                                } else {
                                                    sSb3?.append(currentString)
                                                }
                                            } else if (list.size == 3) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring         ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("             ")
                                                        } else {
                                                            sSb3?.append("$currentString         ")
                                                        }
                                                    }
                                                }
                                            } else if (list.size == 4) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring     ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("         ")
                                                        } else {
                                                            sSb3?.append("$currentString     ")
                                                        }
                                                    }
                                                }
                                            } else {
                                                LogUtil.e("我的长度是55555555")
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring  ")
                                                    LogUtil.e("这是数据年月日不相同 时，每个时间")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        LogUtil.e("这是数据年月日不相同 时，每个数据111111111111111")
                                                        if (currentString == "") {
                                                            // Appending an empty currentString with four spaces
                                                            // yields just the four spaces, the same width as in
                                                            // the other branches.
                                                            sSb3?.append("$currentString    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        LogUtil.e("这是数据年月日不相同 时，每个数据22222222222222222")
                                                        if (currentString == "") {
                                                            sSb3?.append("$currentString      ")
                                                        } else {
                                                            sSb3?.append("$currentString  ")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        sSb3?.append("\n") // 换行
                                    } else {
                                        LogUtil.e("年月日相同 ~~~~~~~~~~~~~~~~~")

                                        // When the date matches the previous row, the cells are
                                        // laid out by the same rules with no date line before
                                        // them.
                                        for (index in 0 until list.size) {
                                            val currentString = list[index]
                                            if (list.size == 2) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring                    ")
                                                } else if (currentString == "") {
                                                    sSb3?.append("                        ")
                                                } else {
                                                    sSb3?.append(currentString)
                                                }
                                            } else if (list.size == 3) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring         ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("             ")
                                                        } else {
                                                            sSb3?.append("$currentString         ")
                                                        }
                                                    }
                                                }
                                            } else if (list.size == 4) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring     ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("         ")
                                                        } else {
                                                            sSb3?.append("$currentString     ")
                                                        }
                                                    }
                                                }
                                            } else {
                                                LogUtil.e("我的长度是55555555")
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("${substring}  ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("      ")
                                                        } else {
                                                            sSb3?.append("$currentString  ")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        sSb3?.append("\n") // 换行
                                    }
                                } else {
                                    // This is reached when the previous row has no comparable date
                                    // in cell 0. The date is then read from cell 0 of the current
                                    // row.
                                    val date3 = list[0]

                                    // A date header line is printed only when cell 0 is longer
                                    // than 11 characters. Otherwise the row is skipped entirely.
                                    if (date3.length > 11) {
                                        // The key comes from the first 10 characters of this row's
                                        // cell 0. The row therefore opens a new date group even
                                        // when an earlier row had the same date.
                                        val now_YMR2 = date3.substring(0, 10)
                                        sSb3?.append("${now_YMR2}\n")

                                        for (index in 0 until  list.size) {
                                            val currentString = list[index]
                                            if (list.size == 2) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring                    ")
                                                } else if (currentString == "") {
                                                    sSb3?.append("                        ")
                                                } else {
                                                    sSb3?.append(currentString)
                                                }
                                            } else if (list.size == 3) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring         ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("             ")
                                                        } else {
                                                            sSb3?.append("$currentString         ")
                                                        }
                                                    }
                                                }
                                            } else if (list.size == 4) {
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("$substring     ")
                                                } else {
                                                    if (index == list.size - 1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("         ")
                                                        } else {
                                                            sSb3?.append("$currentString     ")
                                                        }
                                                    }
                                                }
                                            } else {
                                                LogUtil.e("我的长度是55555555")
                                                if (currentString != "" && currentString.length > 11) {
                                                    val substring = currentString.substring(10, 16)
                                                    sSb3?.append("${substring}  ")
                                                } else {
                                                    if (index == list.size -1) {
                                                        if (currentString == "") {
                                                            sSb3?.append("    ")
                                                        } else {
                                                            sSb3?.append(currentString)
                                                        }
                                                    } else {
                                                        if (currentString == "") {
                                                            sSb3?.append("      ")
                                                        } else {
                                                            sSb3?.append("$currentString  ")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        sSb3?.append("\n") // 换行

                                    }

                                }
                            }
                        }
                    } else {
                        // 遍历每个后续地址值
                        for (index in 0 until list.size) {
                            // Rows without a timestamp in cell 0 are printed without any date
                            // handling, using the same width rules.
                            val currentString = list[index]
                            if (list.size == 2) {
                                if (currentString != "" && currentString.length > 11) {
                                    val substring = currentString.substring(10, 16)
                                    sSb3?.append("$substring                    ")
                                } else if (currentString == "") {
                                    sSb3?.append("                        ")
                                } else {
                                    sSb3?.append(currentString)
                                }
                            } else if (list.size == 3) {
                                if (currentString != "" && currentString.length > 11) {
                                    val substring = currentString.substring(10, 16)
                                    sSb3?.append("$substring         ")
                                } else {
                                    if (index == list.size - 1) {
                                        if (currentString == "") {
                                            sSb3?.append("    ")
                                        } else {
                                            sSb3?.append(currentString)
                                        }
                                    } else {
                                        if (currentString == "") {
                                            sSb3?.append("             ")
                                        } else {
                                            sSb3?.append("$currentString         ")
                                        }
                                    }
                                }
                            } else if (list.size == 4) {
                                if (currentString != "" && currentString.length > 11) {
                                    val substring = currentString.substring(10, 16)
                                    sSb3?.append("$substring     ")
                                } else {
                                    if (index == list.size - 1) {
                                        if (currentString == "") {
                                            sSb3?.append("    ")
                                        } else {
                                            sSb3?.append(currentString)
                                        }
                                    } else {
                                        if (currentString == "") {
                                            sSb3?.append("         ")
                                        } else {
                                            sSb3?.append("$currentString     ")
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e("我的长度是55555555")

                                if (currentString != "" && currentString.length > 11) {
                                    val substring = currentString.substring(10, 16)
                                    sSb3?.append("$substring  ")
                                } else {
                                    if (index == list.size - 1) {
                                        if (currentString == "") {
                                            sSb3?.append("    ")
                                        } else {
                                            sSb3?.append(currentString)
                                        }
                                    } else {
                                        if (currentString == "") {
                                            sSb3?.append("      ")
                                        } else {
                                            sSb3?.append("$currentString  ")
                                        }
                                    }
                                }
                            }
                        }
                        sSb3?.append("\n") // 换行
                    }
                } else {
                    // The header row begins with a newline that ends the unit label line. Every
                    // cell, the last one included, gets six trailing spaces.
                    val list = dataList[i]
                    if (list != null) {
                        sSb3?.append("\n")
                        for (s in list) {
                            sSb3?.append("$s      ")
                        }
                        //换行
                        sSb3?.append("\n")
                    }
                }
            }
            // The whole body, header row and data rows together, is sent in one printText call.
            // The detail-text settings are then set again.
            mPrinter.printText(sSb3.toString())
            mPrinter.setPrinter(8, 0)
            mPrinter.setCharacterMultiple(0, 0)
        }

    }


    // 定义一个公共的函数，用于获取 maxLeng
    fun getMaxLeng(): Int {
        // Exposes the fixed row width used by formatHumitureDataForPrinting.
        return maxLeng
    }

    // 按列对齐温湿度数据，生成打印行
    fun formatHumitureDataForPrinting(
        input: MutableList<MutableList<String>>,
        numberOfColumns: Int
    ): List<String> {
        // Builds one output string per input row, in the same order. Each row's character count is
        // measured first. The row is then either joined with single spaces or padded so that its
        // columns spread across maxLeng characters. Rows are handled independently of each other.
        val output = mutableListOf<String>()
        LogUtil.e("原始数据:${input}-------")
        input.forEachIndexed { index, items ->
            val lineIndex = index + 1
            // Any item that contains at least one character matched by containsChinese has its
            // whole length doubled, not only those characters. "A1温" counts 6, not 4.
            var lengthCount = 0
            items.forEach {
                // 对每个元素，如果含中文，双倍计其长度
                lengthCount += if (containsChinese(it)) it.length * 2 else it.length
            }
            LogUtil.e("第--${lineIndex}行---的数据总长度为:- --${lengthCount}")
            // Rows over maxLeng and rows of a single item are joined with one space between items
            // and get no other padding. A lone item stays as it is.
            if (lengthCount > maxLeng || items.size == 1) {
                output.add(items.joinToString(separator = " "))
            } else {
                val paddedList = mutableListOf<String>()
                items.forEachIndexed { index, item ->
                    var paddedItem = item
                    // Every gap gets the same share of the spare width, based on the
                    // numberOfColumns argument rather than the row's own item count. For three
                    // items counting 2 + 4 + 2 = 8 with numberOfColumns 3, spaceToAdd is (32 - 8)
                    // / 2 = 12, giving a 32-character row. Integer division drops any remainder. A
                    // numberOfColumns of 1 divides by zero, which throws ArithmeticException for
                    // any row of two or more items that fits.
                    val spaceToAdd = (maxLeng - lengthCount) / (numberOfColumns - 1)
                    // 确保最后一列的元素不会有尾随空格
                    if (index != items.size - 1) {
                        paddedList.add(paddedItem + " ".repeat(spaceToAdd))
                    } else {
                        paddedList.add(paddedItem)
                    }
                }
                // Items are joined with no separator, since the gaps were already added to each
                // item except the last.
                output.add(paddedList.joinToString(separator = ""))
            }
        }
        return output
    }


    // 检测字符串中是否含有中文
    private fun containsChinese(value: String): Boolean {
        return Regex("[\\u4e00-\\u9fa5]").containsMatchIn(value)
    }

    // 在字符串后面添加空格，使其长度达到指定宽度
    private fun applyPadding(text: String, width: Int): String {
        // Adds trailing spaces up to width and never shortens. applyPadding("ab", 5) gives "ab
        // ", while a text of width or more characters comes back unchanged.
        if (text.length >= width) return text
        val paddingSize = width - text.length
        val paddingBuilder = StringBuilder()
        repeat(paddingSize) {
            paddingBuilder.append(" ")
        }
        return "$text$paddingBuilder"
    }


    /**
     * Prints a full receipt. It starts with the same title and detail header as
     * printSinglePreview. One body follows with the max and min lists, the unit label and the
     * prepared humitureData lines, then the signature block and the footer.
     */
    fun printAssetsPreview11(
        mPrinter: PrinterInstance,
        titltList: MutableList<SpoTableHeaderItemData>?,
        humitureData: List<String>?,
        max: MutableList<v2Value>?,
        min: MutableList<v2Value>?
    ) {
        //初始化打印机
        mPrinter.init()
        // Called before the null checks below so that every section starts from an empty buffer.
        resetBuffers()
        //头部抬头和副抬头的
        if (sSb1 == null) {
            sSb1 = StringBuffer()
        }
        sSb1?.append("\n")
        if (sSb2 == null) {
            sSb2 = StringBuffer()
        }
        if (titltList != null && titltList.size > 0) {
            for (index in 0 until titltList.size) {
                val data = titltList[index]
                if (data.istitle == 1) {
                    val itemcontent = data.itemcontent
                    mPrinter.setPrinter(8, 1)
                    mPrinter.setCharacterMultiple(1, 1)
                    sSb1?.append("$itemcontent\n")
                    // As in printSinglePreview, sSb1 is emptied after each title print, so
                    // earlier titles do not repeat.
                    mPrinter.printText(sSb1.toString())
                    sSb1?.setLength(0)
                } else {
                    val detailname = data.detailname
                    val itemcontent = data.itemcontent
                    mPrinter.setPrinter(8, 0)
                    mPrinter.setCharacterMultiple(0, 0)
                    sSb2?.append("$detailname:$itemcontent\n")
                }
            }
            mPrinter.printText(sSb2.toString())
            mPrinter.setPrinter(8, 0)
            mPrinter.setCharacterMultiple(0, 0)
        }


        if (sSb3 == null) {
            sSb3 = StringBuffer()
        }
        //       播报区域前面打印最大和最小温度值
        if (max != null) {
            sSb3?.append("最大值\n")
            for (index in 0 until max.size) {
                val maxSerial = max[index].serial
                val maxValue = max[index].value
                sSb3?.append("${maxSerial}: ${maxValue}\n")
            }

        }
        // The same rule applies to min, which is appended after max in the same buffer.
        if (min != null) {
            sSb3?.append("最小值\n")
            for (index in 0 until min.size) {
                val minSerial = min[index].serial
                val minValue = min[index].value
                sSb3?.append("${minSerial}: ${minValue}\n")
            }

        }
        // Empty line between the extreme values and the unit label.
        sSb3?.append("\n")



        sSb3?.append("温度单位(℃)")
        sSb3?.append("\n")
        // humitureData must not be null. If it is, the !! operator throws NullPointerException
        // before sSb3 is printed, after the header has already gone to the printer. Each entry is
        // printed as one line with no further alignment.
        for (index in humitureData!!) {
            sSb3?.append("${index}\n") // 换行
        }


        // The extremes, the unit label and the data lines go out in one printText call.
        mPrinter.printText(sSb3.toString())
        if (sSb4 == null) {
            sSb4 = StringBuffer()
        }
        sSb4?.append("\n")
        sSb4?.append("接收单位：\n")
        sSb4?.append("\n")
        sSb4?.append("\n")
        sSb4?.append("确认签字：\n")
        mPrinter.printText(sSb4.toString())
        // The footer is printed under setPrinter(8, 2), then the detail-text settings are restored
        // for later output.
        mPrinter.setPrinter(8, 2)
        sSb5 = StringBuffer().append("\n")
        sSb5?.append("\n")
        sSb5?.append("Powered by Acme Labs\n")
        sSb5?.append("\n")
        sSb5?.append("\n")
        sSb5?.append("\n")
        mPrinter.printText(sSb5.toString())
        mPrinter.setPrinter(8, 0)
        mPrinter.setCharacterMultiple(0, 0)

    }


    /**
     * Prints the head lines and a block of "-"-separated context rows with unit lines. It then
     * prints one line per reading from printTepAndHumList and the footer, with no signature block.
     * humidityChecked adds both the humidity unit line and a humidity column.
     */
    fun c100bPrint(
        mPrinter: PrinterInstance,
        headList: List<String>,
        contextList: List<String>,
        humidityChecked: Boolean,
        printTepAndHumList: MutableList<C100BBlueUpLoad>
    ) {
        //初始化打印机
        mPrinter.init()
        resetBuffers()
        //头部抬头和副抬头的
        if (sSb1 == null) {
            sSb1 = StringBuffer()
        }
        // All head lines are sent in one call, one per line, with no setPrinter call made before
        // them.
        for (index in headList) {
            sSb1?.append("${index}\n")
        }
        mPrinter.printText(sSb1.toString())
        if (sSb2 == null) {
            sSb2 = StringBuffer()
        }
        sSb2?.append("\n")

        //通过-分割标题与时间温湿度
        for ((index, value) in contextList.withIndex()) {
            // Each context row is split on "-" into cells. A "-" directly after a separator is a
            // minus sign and stays with its value.
            val items = value.split(Regex("(?<!-)-"))
            // For "A-B--3" the split gives "A", "B" and "-3". The first hyphen and the first of
            // the pair both split, and the second of the pair stays because a hyphen comes before
            // it.
            items.forEachIndexed { index2, item ->
                var paddedItem = item
                // Row 0 separates its cells with 3 spaces and later rows with 5. The last cell of
                // each row has no trailing gap.
                if (index == 0) {
                    if (index2 != items.size - 1) {
                        paddedItem += "   "
                        sSb2?.append(paddedItem)
                    } else {
                        sSb2?.append(paddedItem)
                    }
                } else {
                    if (index2 != items.size - 1) {
                        paddedItem += "     "
                        sSb2?.append(paddedItem)
                    } else {
                        sSb2?.append(paddedItem)
                    }
                }
            }
            sSb2?.append("\n")
        }
        sSb2?.append("\n")
        // The unit lines close this block. The humidity unit is added only when humidityChecked is
        // true.
        sSb2?.append("温度单位:℃\n")
        if (humidityChecked) {
            sSb2?.append("湿度单位:%RH\n")
        }

        // The head text and this block go out as two separate printText calls, head first.
        mPrinter.printText(sSb2.toString())


        if (sSb3 == null) {
            sSb3 = StringBuffer()

        }
        sSb3?.append("\n")


        // Entry 0 is printed with its timeStamp as stored and with wider gaps. Later entries have
        // their timeStamp passed through DateUtils().stampToTime, so only entry 0 is left
        // unconverted.
        for ((index, value) in printTepAndHumList.withIndex()) {
            if (index != 0) {
                if (humidityChecked) {
                    // A new DateUtils is created for each converted entry. Columns are separated
                    // by two spaces, or by six before the temperature when humidity is off.
                    sSb3?.append("${DateUtils().stampToTime(value.timeStamp)}  ${value.temperature}  ${value.humidity.toDouble()}\n")
                } else {
                    sSb3?.append("${DateUtils().stampToTime(value.timeStamp)}      ${value.temperature}\n")
                }
            } else {
                if (humidityChecked) {
                    sSb3?.append("${value.timeStamp}                 ${value.temperature}  ${value.humidity}\n")
                } else {
                    sSb3?.append("${value.timeStamp}                     ${value.temperature}\n")
                }
            }
        }
        // All reading lines go out in one printText call.
        mPrinter.printText(sSb3.toString())


        // This footer uses the same settings and layout as the footers of the other print methods.
        mPrinter.setPrinter(8, 2)
        sSb5 = StringBuffer().append("\n")
        sSb5?.append("\n")
        sSb5?.append("Powered by Acme Labs\n")
        sSb5?.append("\n")
        sSb5?.append("\n")
        sSb5?.append("\n")
        mPrinter.printText(sSb5.toString())
        mPrinter.setPrinter(8, 0)
        mPrinter.setCharacterMultiple(0, 0)
    }


    /**
     * This prints a default-size line, the signature block and the footer. sSb1 and sSb4 are
     * dropped first, so no text left from earlier jobs is printed.
     */
    fun printTestxxx(mPrinter: PrinterInstance, ) {
        //初始化打印机
        mPrinter.init()
        resetBuffers()

        // Resets the character size before the test line, with no setPrinter call made before it.
        mPrinter.setCharacterMultiple(0, 0)
        if (sSb1 == null) {
            sSb1 = StringBuffer()
        }
        sSb1?.append("\n")
        sSb1?.append("字号使用默认\n")
        // The test line goes out alone, before the signature block.
        mPrinter.printText(sSb1.toString())


        if (sSb4 == null) {
            sSb4 = StringBuffer()
        }
        sSb4?.append("\n")
        sSb4?.append("接收单位：\n")
        sSb4?.append("\n")
        sSb4?.append("\n")
        sSb4?.append("确认签字：\n")
        mPrinter.printText(sSb4.toString())
        // The footer is printed under setPrinter(8, 2), and the detail-text settings are restored
        // afterwards.
        mPrinter.setPrinter(8, 2)
        sSb5 = StringBuffer().append("\n")
        sSb5?.append("\n")
        sSb5?.append("Powered by Acme Labs\n")
        sSb5?.append("\n")
        sSb5?.append("\n")
        sSb5?.append("\n")
        mPrinter.printText(sSb5.toString())
        mPrinter.setPrinter(8, 0)
        mPrinter.setCharacterMultiple(0, 0)
    }
}
