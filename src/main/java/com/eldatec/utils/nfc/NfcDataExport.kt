/*
 * Turns temperature-logger readings into report files on disk, as Excel sheets through jxl and PDF
 * pages through iText, for NFC tags, UHF tags and C100B upload records, plus PDF dumps of a log
 * string. Each table export first creates the target folder or deletes every plain file already in
 * it, then writes one file named from an ID and a DateUtils timestamp. The Excel methods call
 * format() first, so the shared cell-format fields are set before any cell uses them, and report
 * the saved path through a toast and a notifier run on the UI thread. The PDF methods lay out a
 * summary page with a chart image, then pages of four side-by-side time/temperature columns, and
 * announce completion by sending a message to the UIUtils handler when one is set.
 */
package com.eldatec.utils.nfc

import android.content.Context
import android.os.Message
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.draw.LineSeparator
import com.eldatec.R
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.persistence.tag.TagInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.nfc.utils.TimeUitls
import com.eldatec.utils.nfc.utils.UIUtils
import java.io.File
import java.io.FileOutputStream
import jxl.Workbook
import jxl.WorkbookSettings
import jxl.format.Colour
import jxl.write.Label
import jxl.write.WritableCellFormat
import jxl.write.WritableFont
import jxl.write.WritableWorkbook
import jxl.write.WriteException
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast

/**
 * Keeps no per-export state beyond the Context and the jxl formats, so one instance can run
 * several exports in a row; each Excel export rebuilds the formats at its start.
 */
class NfcDataExport(context: Context) {

    /**
     * Used only by exportExcel and exportUHFExcel to post their toast and notifier; the other
     * exports read resources from their content parameter and report through content or the
     * UIUtils handler.
     */
    private var mContext: Context

    init {
        mContext = context
    }

    val UTF8_ENCODING: String = "UTF-8"

    /**
     * Cell fonts and formats filled in by format(); they stay null on a fresh instance until it
     * runs, which is why every Excel export calls format() before writing any cell.
     */
    var arial14font: WritableFont? = null
    var arial14format: WritableCellFormat? = null
    var arial10font: WritableFont? = null
    var arial10format: WritableCellFormat? = null
    var arial10Left: WritableFont? = null
    var arial10formatLeft: WritableCellFormat? = null
    var arial12font: WritableFont? = null
    var arial12format: WritableCellFormat? = null

    /**
     * initialize the font
     */
    fun format() {
        // A WriteException is only printed, so any format assigned before the failing call keeps
        // its new value and the ones after it keep their previous value, null on a fresh instance.
        try {
            // Title style: 14-point bold black Arial, centred, with a thin border on every side;
            // used for the merged first row of the NFC and UHF sheets.
            arial14font = WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD)
            arial14font!!.setColour(Colour.BLACK)
            arial14format = WritableCellFormat(arial14font)
            arial14format!!.setAlignment(jxl.format.Alignment.CENTRE)
            arial14format!!.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN)

            // Body style: 10-point regular Arial, centred, thin border; used for the label/value
            // pairs, the column headings, every data cell and the bordered blank cells.
            arial10font = WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD)
            arial10format = WritableCellFormat(arial10font)
            arial10format!!.setAlignment(jxl.format.Alignment.CENTRE)
            arial10format!!.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN)

            // Section-heading style: 10-point bold Arial, left-aligned, thin border; used for the
            // record_message and temp_data headings and the C100B 摘要 and 数据 rows.
            arial10Left = WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD)
            arial10formatLeft = WritableCellFormat(arial10Left)
            arial10formatLeft!!.setAlignment(jxl.format.Alignment.LEFT)
            arial10formatLeft!!.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN)

            // 10-point Arial in the library's default style, with the same centring and border as
            // the body style.
            arial12font = WritableFont(WritableFont.ARIAL, 10)
            arial12format = WritableCellFormat(arial12font)
            arial12format!!.setAlignment(jxl.format.Alignment.CENTRE)
            arial12format!!.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN)
        } catch (e: WriteException) {
            e.printStackTrace()
        }
    }

    /**
     * create the excel file
     */

    fun exportExcel(content: Context, filePath: String, uID: String,
                    tagType: String, data: Array<String>, localDataSource: List<TagInfo>) {
        // Rebuilds the shared formats before any Label is created below; on a fresh instance the
        // cells would otherwise be made with null formats.
        format()
        // The lettered log lines only mark progress through the export and carry no data.
        LogUtil.e("DDDDDDDDDDDDDDDDDDDDDDDDDD")
        val path = File(filePath)
        // Folder preparation: a missing folder is created with its parents; an existing folder
        // loses every plain file directly inside it, so earlier exports saved there, of any kind,
        // are removed. If filePath names an existing regular file neither branch acts, and
        // creating the new file under it later fails inside the try.
        if (!path.exists()) {
            LogUtil.e("目录不存在则自动创建目录！！！！！！！！！！！！！！！")
            path.mkdirs()
        }else {
            if (path.isDirectory) {
                LogUtil.e("目录存在则自动创建目录！！！！！！！！！！！！！！！")
                val files = path.listFiles() // 查询目录下所有文件

                for (i in files.indices) { // 删除目录下的所有文件
                    // Subfolders are skipped, so neither they nor anything inside them is deleted;
                    // the result of delete() is not checked, so a file that cannot be removed is
                    // silently left.
                    if (!files[i].isDirectory){
                        val temp = files[i]
                        LogUtil.e("删除文件！！！！！！！！！！！！！！！")
                        temp.delete()
                    }
                }
            }
        }

        LogUtil.e("EEEEEEEEEEEEEEEEEEEEEEEE")
        // Declared outside the try so that finally can close the workbook even when a later step
        // throws; it is still null if the failure happens before createWorkbook.
        var wwb: WritableWorkbook? = null
        try {
            // The workbook is <uID>-<timestamp>.xls inside filePath; after the clearing above, it
            // is the only plain file this method leaves in the folder.
            val fd = filePath + "/" + uID +"-" + DateUtils().getTimestamp() + ".xls"

            val file = File(fd)
            var wbSettings: WorkbookSettings? = null

            // Creates the empty file before jxl opens it; this throws when the folder could not be
            // made, and the catch below only prints that.
            if (!file.exists()) {
                file.createNewFile()
            }

            wbSettings = WorkbookSettings()
            wwb = Workbook.createWorkbook(file)
            // create a new writable Sheet
            val ws = wwb!!.createSheet(file.name, 0)
            var indexnumber: Int

            // indexnumber tracks the row being written: 0 is the title and 1 the record_message
            // heading, then the info pairs follow, and later the temp_data heading, the column
            // headings and the readings.
            indexnumber = 0//the first line

            // Title row: the nfc_temp_page text in the 14-point style, given a taller row and
            // merged across columns 0 and 1 so it spans the two-column table below.
            content.resources.getString(R.string.nfc_temp_page).let { ws.addCell(Label(0, indexnumber, it, arial14format)) }
            ws.setRowView(indexnumber, 340) //row height

            // mergeCells takes the top-left and bottom-right column and row, so this joins columns
            // 0 and 1 of row 0.
            ws.mergeCells(0, indexnumber, 1, indexnumber)

            indexnumber++//the second line

            val ee = "UTF-8"
            wbSettings!!.encoding = ee
            LogUtil.e("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")
            // Record-details heading on row 1, merged across both columns like the title.
            content.resources.getString(R.string.record_message).let { ws.addCell(Label(0, indexnumber, it, arial10formatLeft)) }
            ws.mergeCells(0, indexnumber, 1, indexnumber)

            // The status code in data[0] picks one of four localized strings; any value other than
            // "0" to "3" leaves the status cell empty.
            val errString = when (data[0]) {
                "0" -> content.resources.getString(R.string.currently_temperature_measurement_delay_wait)
                "1" -> content.resources.getString(R.string.measureing)
                "2" -> content.resources.getString(R.string.error_stop)
                "3" -> content.resources.getString(R.string.measurement_complete)
                else -> ""
            }

            // Label column of the info rows. The loop below pairs it with deviceList by index and
            // reads deviceList at every label index, so both lists must keep the same order and
            // the same length, twelve here.
            val testItemList = ArrayList<String>()
            testItemList.add(content.resources.getString(R.string.uid))
            testItemList.add(content.resources.getString(R.string.tag_page))
            testItemList.add(content.resources.getString(R.string.status))
            testItemList.add(content.resources.getString(R.string.measurement_interval))
            testItemList.add(content.resources.getString(R.string.measurement_delay))
            testItemList.add(content.resources.getString(R.string.start_time))
            testItemList.add(content.resources.getString(R.string.temperature_measurement_times))
            testItemList.add(content.resources.getString(R.string.measurement_range))
            testItemList.add(content.resources.getString(R.string.hight_temp))
            testItemList.add(content.resources.getString(R.string.lower_temp))
            testItemList.add(content.resources.getString(R.string.lower_counter))
            testItemList.add(content.resources.getString(R.string.over_counter))

            LogUtil.e("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG")
            // Value column; each entry formats one slot of data. data must hold at least twelve
            // strings, indexes 0 to 11, or the indexing throws and the catch abandons the export
            // before write().
            val deviceList = ArrayList<String>()
            deviceList.add(uID.toUpperCase())
            deviceList.add(tagType)
            deviceList.add(errString)
            // The measurement_interval label pairs with data[5] plus an "s" suffix, and the
            // measurement_delay label with data[4] plus the localized mintuine text.
            deviceList.add(String.format("%ss", data[5]))
            deviceList.add(String.format("%s"+content.resources.getString(R.string.mintuine),data[4]))
            // data[1] is parsed as a whole number and multiplied by 1000 before
            // TimeUitls.formatDateTime, e.g. "120" is passed as 120000; a non-numeric value throws
            // NumberFormatException here.
            deviceList.add(String.format("%s",TimeUitls.formatDateTime(data[1].toLong() * 1000)))
            // Shown as data[3] over data[2], e.g. "10" and "48" give "10 / 48".
            deviceList.add(String.format("%s / %s",data[3],data[2]))
            // Range text keeps a leading space, e.g. data[8] "-20" and data[9] "60" give "
            // [-20°C,60°C]".
            deviceList.add(String.format(" [%s°C,%s°C]",data[8],data[9]))
            // hight_temp value from data[7], parsed as a float and rounded to one decimal with the
            // default locale's separator, e.g. "23.46" gives "23.5°C"; a value that does not parse
            // throws.
            deviceList.add(String.format("%s°C",(String.format("%.1f",
                    java.lang.Float.parseFloat(data[7])))))
            // lower_temp value from data[6], formatted the same way.
            deviceList.add(String.format("%s°C",(String.format("%.1f",
                    java.lang.Float.parseFloat(data[6])))))
            // data[10] and data[11] are copied as text into the lower_counter and over_counter
            // rows.
            deviceList.add(String.format("%s",data[10]))
            deviceList.add(String.format("%s",data[11]))

            // Both columns are set to 16 characters wide.
            ws.setColumnView(0, 16) //column width
            ws.setColumnView(1, 16) //column width

            LogUtil.e("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH")
            //add the record info rows below the record message line
            for (temp in 0 until testItemList.size) {
                // Row indexnumber + 1 + temp puts the first pair on row 2, right under the
                // record_message heading, and the twelfth on row 13.
                ws.addCell(Label(0,indexnumber+1+temp,testItemList[temp],arial10format))
                ws.addCell(Label(1,indexnumber+1+temp,deviceList[temp],arial10format))
            }

            // With twelve labels indexnumber goes from 1 to 13, the last info row, and the
            // increment below makes it 14 for the temp_data heading.
            indexnumber += testItemList.size

            indexnumber++


            ws.mergeCells(0, indexnumber, 1, indexnumber)
            // temp_data heading on row 14, merged across both columns by the call just above.
            content.resources.getString(R.string.temp_data).let { ws.addCell(Label(0, indexnumber, it, arial10formatLeft)) }

            // Row 15 holds the time and temp column headings.
            indexnumber++
            content.resources.getString(R.string.time).let { ws.addCell(Label(0, indexnumber, it, arial10format)) }
            content.resources.getString(R.string.temp).let { ws.addCell(Label(1, indexnumber, it, arial10format)) }

            // item counts the readings written; each reading's row is computed from it rather than
            // from indexnumber.
            var item = 0
            for (info in localDataSource) {

                // Both this formula and the headings derive from testItemList.size, so they stay
                // aligned if the list changes: headings at size + 3 and readings from size + 4.
                // With twelve labels the first reading lands on row 16 and reading n, counted from
                // 0, on row 16 + n.
                indexnumber = item + testItemList.size+2+1+1
                item++
                val timeZone = info.getTimeStr()!!

                // Both getters are forced non-null, so a reading with a null time or temperature
                // throws and the catch abandons the export before write().
                val curTemp = info.getTepStr()!!



                // The time value is passed to DateUtils.stampToTime in its string form.
                val timeTmpname2 = DateUtils().stampToTime(timeZone.toString())

                ws.addCell(Label(0, indexnumber, timeTmpname2, arial10format))

                // Temperature with one decimal in the default locale, e.g. 21.04 becomes "21.0".
                ws.addCell(Label(1, indexnumber, String.format("%.1f",curTemp), arial10format))
            }
            // write() stores every cell added so far in the file; it is reached only when all
            // cells were added, and the workbook is closed in finally either way.
            wwb!!.write()
            // Both posts go through the stored mContext, not the content parameter: first a toast
            // with the file's absolute path, then ExcelExportUiNotifier built from the same file.
            this.mContext.runOnUiThread { toast(file.absolutePath) }
            this.mContext.runOnUiThread(ExcelExportUiNotifier(file))
        } catch (e: Exception) {
            // Any failure, such as short or non-numeric data, a null reading or an I/O error, is
            // only printed; the caller gets no signal and no toast appears.
            e.printStackTrace()
        } finally {
            try {
                // Closes the workbook when it was created; an error while closing is printed as
                // well.
                wwb?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * create the excel file
     */

    fun exportUHFExcel(content: Context, filePath: String,epc : String, uID: String,
                    data: Array<String>, localDataSource: List<TagInfo>) {
        // Same flow and row layout as exportExcel, with a UHF title, an EPC row first and a
        // different order of values in the data array.
        format()
        LogUtil.e("DDDDDDDDDDDDDDDDDDDDDDDDDD")
        // Clears or creates the folder exactly as exportExcel does, so it also removes any other
        // export saved in the same folder.
        val path = File(filePath)
        if (!path.exists()) {
            LogUtil.e("目录不存在则自动创建目录！！！！！！！！！！！！！！！")
            path.mkdirs()
        }else {
            if (path.isDirectory) {
                LogUtil.e("目录存在则自动创建目录！！！！！！！！！！！！！！！")
                val files = path.listFiles() // 查询目录下所有文件

                for (i in files.indices) { // 删除目录下的所有文件
                    if (!files[i].isDirectory){
                        val temp = files[i]
                        LogUtil.e("删除文件！！！！！！！！！！！！！！！")
                        temp.delete()
                    }
                }
            }
        }

        var wwb: WritableWorkbook? = null
        try {
            // The file is named from uID, not from epc.
            val fd = filePath + "/" + uID +"-" + DateUtils().getTimestamp() + ".xls"

            val file = File(fd)
            var wbSettings: WorkbookSettings? = null

            if (!file.exists()) {
                file.createNewFile()
            }

            wbSettings = WorkbookSettings()
            wwb = Workbook.createWorkbook(file)
            // create a new writable Sheet
            val ws = wwb!!.createSheet(file.name, 0)
            var indexnumber: Int

            indexnumber = 0//the first line

            // Title row uses the uhf_report text; its height and merge match exportExcel.
            content.resources.getString(R.string.uhf_report).let { ws.addCell(Label(0, indexnumber, it, arial14format)) }
            ws.setRowView(indexnumber, 340) //row height

            ws.mergeCells(0, indexnumber, 1, indexnumber)

            indexnumber++//the second line


            val ee = "UTF-8"
            wbSettings!!.encoding = ee

            content.resources.getString(R.string.record_message).let { ws.addCell(Label(0, indexnumber, it, arial10formatLeft)) }
            ws.mergeCells(0, indexnumber, 1, indexnumber)

            // The status code comes from data[5] here, and code "0" maps to the delaying string
            // rather than the delay-wait one used by exportExcel.
            val errString = when (data[5]) {
                "0" -> content.resources.getString(R.string.delaying)
                "1" -> content.resources.getString(R.string.measureing)
                "2" -> content.resources.getString(R.string.error_stop)
                "3" -> content.resources.getString(R.string.measurement_complete)
                else -> ""
            }

            // Twelve labels starting with the literal EPC; lower_temp comes before hight_temp, the
            // reverse of exportExcel, and deviceList follows this same order.
            val testItemList = ArrayList<String>()
            testItemList.add("EPC")
            testItemList.add(content.resources.getString(R.string.uid))
            testItemList.add(content.resources.getString(R.string.status))
            testItemList.add(content.resources.getString(R.string.measurement_delay))
            testItemList.add(content.resources.getString(R.string.measurement_interval))
            testItemList.add(content.resources.getString(R.string.start_time))
            testItemList.add(content.resources.getString(R.string.temperature_measurement_times))
            testItemList.add(content.resources.getString(R.string.measurement_range))
            testItemList.add(content.resources.getString(R.string.lower_temp))
            testItemList.add(content.resources.getString(R.string.hight_temp))
            testItemList.add(content.resources.getString(R.string.lower_counter))
            testItemList.add(content.resources.getString(R.string.over_counter))

            val deviceList = ArrayList<String>()
            // The EPC is upper-cased with the default locale, while uID is written as given, the
            // opposite of exportExcel, which upper-cases uID.
            deviceList.add(epc.toUpperCase())
            deviceList.add(uID)
            deviceList.add(errString)
            // UHF data order: 0 delay with the mintuine text, 1 interval in seconds, 2 start time,
            // 3 and 4 range bounds, 5 status, 6 and 7 counts shown as data[7] / data[6], 8 and 9
            // the lower and high temperatures, 10 and 11 the counters.
            deviceList.add(String.format("%s"+content.resources.getString(R.string.mintuine),data[0]))
            deviceList.add(String.format("%ss",data[1]))
            deviceList.add(String.format("%s",TimeUitls.formatDateTime(data[2].toLong() * 1000)))
            deviceList.add(String.format("%s / %s",data[7],data[6]))
            deviceList.add(String.format(" [%s°C,%s°C]",data[3],data[4]))
            // data[8] and data[9] must parse as floats; e.g. "-5" becomes "-5.0°C".
            deviceList.add(String.format("%s°C",(String.format("%.1f",
                    java.lang.Float.parseFloat(data[8])))))
            deviceList.add(String.format("%s°C",(String.format("%.1f",
                    java.lang.Float.parseFloat(data[9])))))
            deviceList.add(String.format("%s",data[10]))
            deviceList.add(String.format("%s",data[11]))

            ws.setColumnView(0, 16) //column width
            ws.setColumnView(1, 16) //column width

            //add the record info rows below the record message line
            for (temp in 0 until testItemList.size) {
                ws.addCell(Label(0,indexnumber+1+temp,testItemList[temp],arial10format))
                ws.addCell(Label(1,indexnumber+1+temp,deviceList[temp],arial10format))
            }


            // Same row arithmetic as exportExcel: with twelve labels the temp_data heading is row
            // 14, the column headings row 15 and the readings start at row 16.
            indexnumber += testItemList.size

            indexnumber++

            ws.mergeCells(0, indexnumber, 1, indexnumber)
            content.resources.getString(R.string.temp_data).let { ws.addCell(Label(0, indexnumber, it, arial10formatLeft)) }

            indexnumber++
            content.resources.getString(R.string.time).let { ws.addCell(Label(0, indexnumber, it, arial10format)) }
            content.resources.getString(R.string.temp).let { ws.addCell(Label(1, indexnumber, it, arial10format)) }

            var item = 0
            for (info in localDataSource) {

                indexnumber = item + testItemList.size+2+1+1
                item++
                val timeZone = info.getTimeStr()!!

                val curTemp = info.getTepStr()!!



                val timeTmpname2 = DateUtils().stampToTime(timeZone.toString())

                ws.addCell(Label(0, indexnumber, timeTmpname2, arial10format))

                // A reading equal to -200.0 gets an empty temperature cell and every other value
                // one decimal; the time cell is written either way, so the row still appears.
                if (curTemp == -200.0f){
                    ws.addCell(Label(1, indexnumber, "", arial10format))
                }else{
                    ws.addCell(Label(1, indexnumber, String.format("%.1f",curTemp), arial10format))
                }
            }
            wwb!!.write()
            // Toast and UhfExcelExportUiNotifier are posted through mContext with the new file, as
            // in exportExcel.
            this.mContext.runOnUiThread { toast(file.absolutePath) }
            this.mContext.runOnUiThread(UhfExcelExportUiNotifier(file))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                wwb?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Builds an A4 PDF for an NFC tag: a summary page with the record details in a two-column
     * table and the chart image, then data pages of up to 184 readings in four time/temperature
     * columns. It reads the data array in the same order as exportExcel. Nothing here catches
     * exceptions, so bad data, a missing image or an I/O error propagates to the caller and no
     * completion message is sent.
     */
    fun exportPdf(content: Context, filePath: String,photoPath: String, uID: String, tagType: String,
                       data: Array<String>, localDataSource: List<TagInfo>) {

        // Same folder preparation as the Excel exports. Because every plain file in filePath is
        // deleted, photoPath must not name this folder, or nfc_capture.jpg is removed before it is
        // read below.
        val path = File(filePath)
        if (!path.exists()) {
            LogUtil.e("目录不存在则自动创建目录！！！！！！！！！！！！！！！")
            path.mkdirs()
        }else {
            if (path.isDirectory) {
                LogUtil.e("目录存在则自动创建目录！！！！！！！！！！！！！！！")
                val files = path.listFiles() // 查询目录下所有文件

                for (i in files.indices) { // 删除目录下的所有文件
                    if (!files[i].isDirectory){
                        val temp = files[i]
                        LogUtil.e("删除文件！！！！！！！！！！！！！！！")
                        temp.delete()
                    }
                }
            }
        }


        // A4 page with the library's default margins of 36 points on each side.
        val document: Document = Document(PageSize.A4)

        // Usable height between the margins: 842 − 72 = 770 points on A4; it decides how many rows
        // fit in each data column below.
        val pageHeight = document.top() - document.bottom()
        // Usable width 595 − 72 = 523 points; used for the column width ratio on the data pages.
        val pageWidth = document.right() - document.left()

        // Named <uID>-<timestamp>.pdf in filePath.
        val fd = filePath + "/" + uID +"-" + DateUtils().getTimestamp() + ".pdf"

        val file = File(fd)

        if (!file.exists()) {
            file.createNewFile()
        }

        // Creating a Pdf Writer
        val out = FileOutputStream(file)
        // Binds the writer to the document; this has to happen before document.open() so that
        // everything added afterwards is written to out.
        PdfWriter.getInstance(document,out)

        /**
         * create normal font style
         */
        val bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED)
        // The base font is STSong-Light with the UniGB-UCS2-H encoding, not embedded in the file,
        // so Chinese resource text can be shown; this 6-point size is used for every cell on the
        // data pages.
        val fontChinese = Font(bfChinese, 6f)

        val titleChineseFontTen = Font(bfChinese, 12f)
        val titleChineseFontFourteen = Font(bfChinese, 14f)
        // 16 points for the summary-table cells.
        val titleChineseFontSixteen = Font(bfChinese, 16f)
        // 20 points for the record_message and temp_curve headings.
        val titleChineseFontTwenty = Font(bfChinese, 20f)


        // 24 points for the report title.
        val titleChineseFontTwentySix = Font(bfChinese, 24f)



        // Open the Document
        document.open()

        // Add content
        val space = Paragraph("")

        // Centred title, then a paragraph holding a horizontal rule; that same space paragraph is
        // added again after the summary table, so the rule appears twice.
        val paragraph0 = Paragraph(content.resources.getString(R.string.nfc_temp_page), titleChineseFontTwentySix)
        paragraph0.alignment = Element.ALIGN_CENTER
        document.add(paragraph0)
        space.add(Chunk(LineSeparator()))

        document.add(space)

        val paragraph1 = Paragraph(content.resources.getString(R.string.record_message), titleChineseFontTwenty)
        paragraph1.alignment = Element.ALIGN_LEFT
        document.add(paragraph1)


        // Two-column summary table; every cell has colspan 1, so the twelve cells fill six rows,
        // read left to right.
        val table = PdfPTable(2)

        table.widthPercentage = 100f //Width 100%
        // This sets no border only on cells the table creates itself; the cells added here get
        // their zero border from noBorderPdfCell.
        table.defaultCell.borderWidth = 0f //Border
        // Each cell reads label, colon and value, with 5 points of top padding and no border.
        val uidTmpCell = noBorderPdfCell(content.resources.getString(R.string.uid)+": "+uID.toUpperCase(), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(uidTmpCell)

        val pageTmpCell = noBorderPdfCell(content.resources.getString(R.string.tag_page)+": "+tagType, 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(pageTmpCell)

        // Status from data[0]; code "0" maps to the delaying string here, whereas exportExcel uses
        // the delay-wait string for the same code.
        val errTmpString = when (data[0]) {
            "0" -> content.resources.getString(R.string.delaying)
            "1" -> content.resources.getString(R.string.measureing)
            "2" -> content.resources.getString(R.string.error_stop)
            "3" -> content.resources.getString(R.string.measurement_complete)
            else -> ""
        }

        val statusTmpCell = noBorderPdfCell(content.resources.getString(R.string.status)+": "+errTmpString, 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(statusTmpCell)

        // The cell held in delayTmpCell shows the measurement_interval label with data[5] in
        // seconds, and the next cell the measurement_delay label with data[4], the same pairing as
        // exportExcel.
        val delayTmpCell = noBorderPdfCell(content.resources.getString(R.string.measurement_interval)+": "+
                String.format("%ss",data[5]), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(delayTmpCell)

        val intervalTmpCell = noBorderPdfCell(content.resources.getString(R.string.measurement_delay)+": "+
                String.format("%s"+content.resources.getString(R.string.mintuine),data[4]), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(intervalTmpCell)

        // Start time as in exportExcel: data[1] as a whole number times 1000, passed to
        // TimeUitls.formatDateTime.
        val startTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.start_time)+": "+
                String.format("%s",TimeUitls.formatDateTime(data[1].toLong() * 1000)), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(startTimeTmpCell)

        val measureTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.temperature_measurement_times)+": "+
                String.format("%s / %s",data[3],data[2]), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(measureTimeTmpCell)

        // Range bounds from data[8] and data[9], written with the single ℃ character.
        val measurementTmpCell = noBorderPdfCell(content.resources.getString(R.string.measurement_range)+": "+
                String.format(" [%s℃,%s℃]",data[8],data[9]), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(measurementTmpCell)

        // data[7] rounded to one decimal; a value that does not parse throws here and the method
        // stops before the document is closed.
        val hightTempTmpCell = noBorderPdfCell(content.resources.getString(R.string.hight_temp)+": "+
                String.format("%s℃",(String.format("%.1f",
                        java.lang.Float.parseFloat(data[7])))), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(hightTempTmpCell)

        val lowTempTmpCell = noBorderPdfCell(content.resources.getString(R.string.lower_temp)+": "+
                String.format("%s℃",(String.format("%.1f",
                        java.lang.Float.parseFloat(data[6])))), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(lowTempTmpCell)

        val lowCounterTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.lower_counter)+": "+
                String.format("%s",data[10]), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(lowCounterTimeTmpCell)

        val overCounterTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.over_counter)+": "+
                String.format("%s",data[11]), 0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(overCounterTimeTmpCell)


        // Summary table, then the rule paragraph a second time.
        document.add(table)
        document.add(space)

        // temp_curve heading above the chart image.
        val paragraph2 = Paragraph(content.resources.getString(R.string.temp_curve), titleChineseFontTwenty)

        paragraph2.alignment = Element.ALIGN_LEFT

        document.add(paragraph2)

        //add picture
        val image2 = Image.getInstance("$photoPath/nfc_capture.jpg")
        // Loads nfc_capture.jpg from photoPath, which throws if it is missing, and scales it to
        // half its natural width and height.
        image2.scaleAbsolute(
                (image2.width / 2).toFloat(),
                (image2.height / 2).toFloat()
        )
        image2.setRotationDegrees(0f)
        // The absolute position puts the image's lower-left corner 20 points from the page's left
        // and bottom edges, outside the text flow, so it sits at the foot of the summary page
        // however much text is above.
        image2.setAbsolutePosition(20f, 20f)

        document.add(image2)

        // Data pages start on a fresh page.
        document.newPage()

        // Four column tables sit side by side on each data page; this count also multiplies the
        // rows per column into the per-page capacity.
        val blankRowTotal = 4 // number of column tables on each data page
        // Rows per column: (770 − 16) / 16 = 47.125 truncates to 47, minus one for the title row
        // gives 46. Each column then holds 47 fixed 16-point rows, 752 points, which fits in the
        // 770 available.
        val deviceLineEachPage = ((pageHeight - 16) / 16).toInt() - 1//have to -1, because the title of each data
        // Readings held by the first three columns: 46 × 3 = 138; a full page of four columns
        // holds 46 × 4 = 184.
        val lengthDevicesEachPage = deviceLineEachPage * 3

        LogUtil.e("row$deviceLineEachPage")

        // Counts full 184-reading pages written; it is only logged.
        var deviceItem = 0

        // mDeviceList is the part not yet written; each pass either empties it or drops the
        // readings just placed.
        var mDeviceList = localDataSource
        // One pass per data page; an empty localDataSource adds no data tables.
        while (mDeviceList.size > 0){

            val dataTable = PdfPTable(4)//holds the four column tables

            // The same two title cells head all four column tables of this page.
            val title1 = colspanPdfCell(content.resources.getString(R.string.time)
                    , 16f, fontChinese, Element.ALIGN_BASELINE, 1)

            val title2 = noColspanPdfCell(content.resources.getString(R.string.temp)
                    , 16f, fontChinese, Element.ALIGN_BASELINE)


            // Each column table has two columns, time and temperature, so every createTable call
            // adds exactly one row to it.
            val dataTable0 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable0, title1, title2)//create time title and temperature title

            val dataTable1 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable1, title1, title2)//create time title and temperature title

            val dataTable2 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable2, title1, title2)//create time title and temperature title

            val dataTable3 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable3, title1, title2)//create time title and temperature title

            // The branches pick how far the remaining readings reach with 46 rows per column: up
            // to 46 fill column 0; 47 to 91 fill column 0 and part of 1; 92 to 138 fill 0 and 1
            // and part of 2; 139 to 184 reach column 3; above 184 a full page is written and the
            // rest carried over. Every branch pads with empty rows so all four tables end with 1 +
            // 46 rows and line up.
            if (mDeviceList.size <= deviceLineEachPage){
                //add rest data
                var dItem = 0
                while (dItem < mDeviceList.size){
                    val perData = mDeviceList[dItem]
                    // A null time or temperature is not forced here: toString turns a null time
                    // into the text null before stampToTime, and String.format prints a null
                    // temperature as null.
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date

                    createTable(dataTable0, timeTCell,
                            noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                // Pads column 0 from the reading count up to 46 rows, e.g. 10 readings get 36
                // empty rows.
                var emptyRestCell = mDeviceList.size
                while (emptyRestCell < deviceLineEachPage){//create empty row of rest

                    createTable(dataTable0, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                // Columns 1 to 3 receive 46 empty rows each.
                dItem = 0
                while (dItem < deviceLineEachPage){//create empty rows of the second column

                    createTable(dataTable1, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                dItem = 0
                while (dItem < deviceLineEachPage){//create empty rows of the third column

                    createTable(dataTable2, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                dItem = 0
                while (dItem < deviceLineEachPage){//create empty rows of the fourth column

                    createTable(dataTable3, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }


                // Replacing the list with an empty one ends the page loop after this page.
                mDeviceList = ArrayList()
            }else if ((deviceLineEachPage < mDeviceList.size) && (mDeviceList.size < 2 * deviceLineEachPage)){
                // 47 to 91 readings: column 0 takes the first 46.
                var dItem = 0
                while (dItem < deviceLineEachPage){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date

                    createTable(dataTable0, timeTCell,
                            noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                // Column 1 takes index 46 up to the last reading.
                dItem = deviceLineEachPage
                while (dItem < mDeviceList.size){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable1, timeTCell ,
                            noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                // Pads column 1 up to index 92, e.g. 60 readings leave 32 empty rows there;
                // columns 2 and 3 then get 46 empty rows each.
                var emptyRestCell = mDeviceList.size
                while (emptyRestCell < 2 * deviceLineEachPage){//create empty row of rest

                    createTable(dataTable1, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                emptyRestCell = 2 * deviceLineEachPage
                while (emptyRestCell < lengthDevicesEachPage){//create empty rows of the third column

                    createTable(dataTable2, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                emptyRestCell = lengthDevicesEachPage
                while (emptyRestCell < blankRowTotal * deviceLineEachPage){//create empty rows of the fourth column

                    createTable(dataTable3, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                mDeviceList = ArrayList()
            }else if ((mDeviceList.size < 2 * deviceLineEachPage) || (mDeviceList.size > lengthDevicesEachPage)){
                // Only sizes above 138 reach this point, because smaller ones were taken by the
                // branches above or go to the final else; here 139 to 184 readings finish on this
                // page.
                if ((mDeviceList.size >= lengthDevicesEachPage) &&
                        (mDeviceList.size <= blankRowTotal * deviceLineEachPage)){
                    //the rest data fits on this page
                    var dItem = 0
                    // Columns 0, 1 and 2 are filled completely with indexes 0 to 45, 46 to 91 and
                    // 92 to 137.
                    while (dItem < deviceLineEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        /// get new timestamp format
                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName
                                , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable0, timeTCell,
                                noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1

                    }

                    dItem = deviceLineEachPage
                    while (dItem < 2 * deviceLineEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable1, timeTCell,
                                noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    // dItem is not reset, so this loop continues from index 92 into column 2.
                    while (dItem < lengthDevicesEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable2, timeTCell,
                                noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    // Column 3 takes index 138 to the end and is then padded to 184 in total, e.g.
                    // 150 readings give 12 data rows and 34 empty ones.
                    dItem = lengthDevicesEachPage

                    while (dItem < mDeviceList.size){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable3, timeTCell,
                                noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    var emptyRestCell = mDeviceList.size
                    while (emptyRestCell < blankRowTotal * deviceLineEachPage){//create empty row of rest

                        createTable(dataTable3, colspanPdfCell(""
                                , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                                , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                        emptyRestCell += 1
                    }

                    mDeviceList = ArrayList()
                }else if (mDeviceList.size > lengthDevicesEachPage){
                    //fill a whole page and continue with the rest
                    LogUtil.e("page:$deviceItem")
                    LogUtil.e("totalNum:$lengthDevicesEachPage")
                    // More than 184 readings: indexes 0 to 183 fill all four columns and no
                    // padding is needed.
                    var dItem = 0
                    while (dItem < deviceLineEachPage) {
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName
                                , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable0, timeTCell ,
                                noColspanPdfCell(String.format("%.1f", curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < 2 * deviceLineEachPage) {//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable1, timeTCell ,
                                noColspanPdfCell(String.format("%.1f", curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < lengthDevicesEachPage) {//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable2, timeTCell,
                                noColspanPdfCell(String.format("%.1f", curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < blankRowTotal * deviceLineEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable3, timeTCell,
                                noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    // Drops the 184 readings placed on this page; subList returns a view, so later
                    // pages still index into the caller's list. E.g. 200 readings leave 16, which
                    // the next pass writes into column 0.
                    deviceItem++//deviceItem log to where it is
                    mDeviceList = mDeviceList.subList(blankRowTotal * deviceLineEachPage, mDeviceList.size)
                }
            }else{
                // 92 to 138 readings: columns 0 and 1 are full, column 2 takes index 92 onward and
                // is padded to 138, and column 3 is all empty rows.
                var dItem = 0

                while (dItem < deviceLineEachPage){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable0, timeTCell,
                            noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1

                }

                while (dItem < 2 * deviceLineEachPage){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable1, timeTCell,
                            noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                while (dItem < mDeviceList.size){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable2, timeTCell,
                            noColspanPdfCell(String.format("%.1f",curTemp), 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                // dItem continues from the reading count, so column 2 gets 138 − size empty rows,
                // e.g. 100 readings give 38.
                while (dItem < lengthDevicesEachPage){//create empty row of rest
                    createTable(dataTable2, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                dItem = lengthDevicesEachPage

                while (dItem < blankRowTotal * deviceLineEachPage){//create empty rows of the fourth column
                    createTable(dataTable3, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                mDeviceList = ArrayList()
            }

            // colWidth = 523 / 4 − 80 = 50.75 on A4; setWidths treats each pair as relative, so
            // time gets 50.75 / 70.75, about 72 %, of each column table and temperature the rest.
            var colWidth = (pageWidth/blankRowTotal - 20*blankRowTotal).toFloat()
            dataTable0.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            // The outer table has four columns, so the four nested tables fill exactly one row, in
            // order 0 to 3.
            dataTable.addCell(dataTable0)

            dataTable1.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable1)

            dataTable2.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable2)

            dataTable3.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable3)


            // Adds this page's outer table, then starts a new page for the next pass.
            document.add(dataTable)
            document.newPage()
        }
        // Close the Document
        document.close()
        // The document is closed before the stream is flushed and closed.
        out.flush()
        out.close()

        // Completion is reported with message code 3 carrying the file's absolute path, but only
        // when UIUtils has a handler; otherwise the export ends silently.
        if (UIUtils.getHandler() != null) {
            val message = Message()
            message.what = 3
            message.obj = file.absolutePath

            UIUtils.getHandler()!!.sendMessage(message)
        }
    }

    /**
     * Same summary and paging as exportPdf for a UHF tag: uhf_report title, EPC and uID rows, the
     * data array order of exportUHFExcel, and temperatures equal to -200.0 shown as empty cells on
     * the data pages. It sends the same message code 3 with the file path.
     */
    fun exportUHFPdf(content: Context, filePath: String,photoPath: String,epc : String, uID: String,
                  data: Array<String>, localDataSource: List<TagInfo>) {

        // Clears the folder like the other exports, so the same rule holds: photoPath must not
        // name this folder.
        val path = File(filePath)
        if (!path.exists()) {
            LogUtil.e("目录不存在则自动创建目录！！！！！！！！！！！！！！！")
            path.mkdirs()
        }else {
            if (path.isDirectory) {
                LogUtil.e("目录存在则自动创建目录！！！！！！！！！！！！！！！")
                val files = path.listFiles() // 查询目录下所有文件

                for (i in files.indices) { // 删除目录下的所有文件
                    if (!files[i].isDirectory){
                        val temp = files[i]
                        LogUtil.e("删除文件！！！！！！！！！！！！！！！")
                        temp.delete()
                    }
                }
            }
        }


        val document: Document = Document(PageSize.A4)

        // Same 770 by 523 points as in exportPdf, giving 46 rows per column.
        val pageHeight = document.top() - document.bottom()
        val pageWidth = document.right() - document.left()

        val fd = filePath + "/" + uID +"-" + DateUtils().getTimestamp() + ".pdf"

        val file = File(fd)

        if (!file.exists()) {
            file.createNewFile()
        }

        // Creating a Pdf Writer
        val out = FileOutputStream(file)
        PdfWriter.getInstance(document,out)

        /**
         * create normal font style
         */
        val bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED)
        val fontChinese = Font(bfChinese, 6f)

        val titleChineseFontSixteen = Font(bfChinese, 16f)
        val titleChineseFontTwenty = Font(bfChinese, 20f)


        val titleChineseFontTwentySix = Font(bfChinese, 24f)



        // Open the Document
        document.open()

        // Add content
        val space = Paragraph("")

        val paragraph0 = Paragraph(content.resources.getString(R.string.uhf_report), titleChineseFontTwentySix)
        paragraph0.alignment = Element.ALIGN_CENTER
        document.add(paragraph0)
        space.add(Chunk(LineSeparator()))

        document.add(space)

        val paragraph1 = Paragraph(content.resources.getString(R.string.record_message), titleChineseFontTwenty)
        paragraph1.alignment = Element.ALIGN_LEFT
        document.add(paragraph1)


        val table = PdfPTable(2)

        table.widthPercentage = 100f //Width 100%
        table.defaultCell.borderWidth = 0f //Border
        // The EPC is upper-cased, while the uID below is written as given.
        val epcTmpCell = noBorderPdfCell(
                "EPC"+": "+epc.toUpperCase(),
                0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1
        )

        table.addCell(epcTmpCell)

        val uidTmpCell = noBorderPdfCell(
                content.resources.getString(R.string.uid)+": "+uID,
                0f, 5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1
        )

        table.addCell(uidTmpCell)

        // Status from data[5], as in exportUHFExcel.
        val errTmpString = when (data[5]) {
            "0" -> content.resources.getString(R.string.delaying)
            "1" -> content.resources.getString(R.string.measureing)
            "2" -> content.resources.getString(R.string.error_stop)
            "3" -> content.resources.getString(R.string.measurement_complete)
            else -> ""
        }

        val statusTmpCell = noBorderPdfCell(content.resources.getString(R.string.status)+": "+errTmpString, 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(statusTmpCell)

        // Delay from data[0] with the mintuine text; the next cell shows the interval from data[1]
        // in seconds.
        val delayTmpCell = noBorderPdfCell(content.resources.getString(R.string.measurement_delay)+": "+
                String.format("%s"+content.resources.getString(R.string.mintuine),data[0]), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(delayTmpCell)

        val intervalTmpCell = noBorderPdfCell(content.resources.getString(R.string.measurement_interval)+": "+
                String.format("%ss",data[1]), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(intervalTmpCell)

        val startTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.start_time)+": "+
                String.format("%s",TimeUitls.formatDateTime(data[2].toLong() * 1000)), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(startTimeTmpCell)

        // Counts shown as data[7] / data[6].
        val measureTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.temperature_measurement_times)+": "+
                String.format("%s / %s",data[7],data[6]), 0f ,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(measureTimeTmpCell)

        val measurementTmpCell = noBorderPdfCell(content.resources.getString(R.string.measurement_range)+": "+
                String.format(" [%s℃,%s℃]",data[3],data[4]), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(measurementTmpCell)

        // lower_temp from data[8] comes before hight_temp from data[9], following the UHF order.
        val lowTempTmpCell = noBorderPdfCell(content.resources.getString(R.string.lower_temp)+": "+
                String.format("%s℃",(String.format("%.1f",
                        java.lang.Float.parseFloat(data[8])))), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(lowTempTmpCell)

        val hightTempTmpCell = noBorderPdfCell(content.resources.getString(R.string.hight_temp)+": "+
                String.format("%s℃",(String.format("%.1f",
                        java.lang.Float.parseFloat(data[9])))), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(hightTempTmpCell)

        val lowCounterTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.lower_counter)+": "+
                String.format("%s",data[10]), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(lowCounterTimeTmpCell)

        val overCounterTimeTmpCell = noBorderPdfCell(content.resources.getString(R.string.over_counter)+": "+
                String.format("%s",data[11]), 0f,
                5f, titleChineseFontSixteen, Element.ALIGN_MIDDLE, 1)

        table.addCell(overCounterTimeTmpCell)


        document.add(table)
        document.add(space)

        val paragraph2 = Paragraph(content.resources.getString(R.string.temp_curve), titleChineseFontTwenty)

        paragraph2.alignment = Element.ALIGN_LEFT

        document.add(paragraph2)

        //add picture
        val image2 = Image.getInstance("$photoPath/nfc_capture.jpg")
        image2.scaleAbsolute(
                (image2.width / 2).toFloat(),
                (image2.height / 2).toFloat())
        image2.setRotationDegrees(0f)
        image2.setAbsolutePosition(20f, 20f)

        document.add(image2)

        document.newPage()

        val blankRowTotal = 4 // number of column tables on each data page
        val deviceLineEachPage = ((pageHeight - 16) / 16).toInt() - 1//have to -1, because the title of each data
        val lengthDevicesEachPage = deviceLineEachPage * 3

        LogUtil.e("row$deviceLineEachPage")

        // Same remaining-list paging as exportPdf, 184 readings per page, but no page counter is
        // kept.
        var mDeviceList = localDataSource
        while (mDeviceList.size > 0){

            val dataTable = PdfPTable(4)//holds the four column tables

            val title1 = colspanPdfCell(content.resources.getString(R.string.time)
                    , 16f, fontChinese, Element.ALIGN_BASELINE, 1)

            val title2 = noColspanPdfCell(content.resources.getString(R.string.temp)
                    , 16f, fontChinese, Element.ALIGN_BASELINE)


            val dataTable0 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable0, title1, title2)//create time title and temperature title

            val dataTable1 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable1, title1, title2)//create time title and temperature title

            val dataTable2 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable2, title1, title2)//create time title and temperature title

            val dataTable3 = PdfPTable(2)//every widget`s table divided two cells
            createTable(dataTable3, title1, title2)//create time title and temperature title

            if (mDeviceList.size <= deviceLineEachPage){
                //add rest data
                var dItem = 0
                while (dItem < mDeviceList.size){
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date

                    // A reading equal to -200.0 leaves the temperature cell empty while its time
                    // is still shown; every fill loop below repeats this check.
                    var tmpStr = ""
                    if (curTemp == -200.0f){
                        tmpStr = ""
                    }else{
                        tmpStr = String.format("%.1f",curTemp)
                    }
                    createTable(dataTable0, timeTCell,
                            noColspanPdfCell(tmpStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                var emptyRestCell = mDeviceList.size
                while (emptyRestCell < deviceLineEachPage){//create empty row of rest

                    createTable(dataTable0, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                dItem = 0
                while (dItem < deviceLineEachPage){//create empty rows of the second column

                    createTable(dataTable1, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                dItem = 0
                while (dItem < deviceLineEachPage){//create empty rows of the third column

                    createTable(dataTable2, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                dItem = 0
                while (dItem < deviceLineEachPage){//create empty rows of the fourth column

                    createTable(dataTable3, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }


                mDeviceList = ArrayList()
            }else if ((deviceLineEachPage < mDeviceList.size) && (mDeviceList.size < 2 * deviceLineEachPage)){
                var dItem = 0
                while (dItem < deviceLineEachPage){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date

                    var tmpStr = ""
                    if (curTemp == -200.0f){
                        tmpStr = ""
                    }else{
                        tmpStr = String.format("%.1f",curTemp)
                    }

                    createTable(dataTable0, timeTCell,
                            noColspanPdfCell(tmpStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                dItem = deviceLineEachPage
                while (dItem < mDeviceList.size){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date

                    var tmpStr = ""
                    if (curTemp == -200.0f){
                        tmpStr = ""
                    }else{
                        tmpStr = String.format("%.1f",curTemp)
                    }
                    createTable(dataTable1, timeTCell ,
                            noColspanPdfCell(tmpStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                var emptyRestCell = mDeviceList.size
                while (emptyRestCell < 2 * deviceLineEachPage){//create empty row of rest

                    createTable(dataTable1, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                emptyRestCell = 2 * deviceLineEachPage
                while (emptyRestCell < lengthDevicesEachPage){//create empty rows of the third column

                    createTable(dataTable2, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                emptyRestCell = lengthDevicesEachPage
                while (emptyRestCell < blankRowTotal * deviceLineEachPage){//create empty rows of the fourth column

                    createTable(dataTable3, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    emptyRestCell += 1
                }

                // Replacing the list with an empty one ends the page loop.
                mDeviceList = ArrayList()
            }else if ((mDeviceList.size < 2 * deviceLineEachPage) || (mDeviceList.size > lengthDevicesEachPage)){
                if ((mDeviceList.size >= lengthDevicesEachPage) &&
                        (mDeviceList.size <= blankRowTotal * deviceLineEachPage)){
                    //the rest data fits on this page
                    var dItem = 0
                    while (dItem < deviceLineEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        /// get new timestamp format
                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName
                                , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable0, timeTCell,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1

                    }

                    dItem = deviceLineEachPage
                    while (dItem < 2 * deviceLineEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable1, timeTCell,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < lengthDevicesEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable2, timeTCell,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    dItem = lengthDevicesEachPage

                    while (dItem < mDeviceList.size){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable3, timeTCell,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    var emptyRestCell = mDeviceList.size
                    while (emptyRestCell < blankRowTotal * deviceLineEachPage){//create empty row of rest

                        createTable(dataTable3, colspanPdfCell(""
                                , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                                , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                        emptyRestCell += 1
                    }

                    mDeviceList = ArrayList()
                }else if (mDeviceList.size > lengthDevicesEachPage){
                    //fill a whole page and continue with the rest
                    var dItem = 0
                    while (dItem < deviceLineEachPage) {
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName
                                , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable0, timeTCell ,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < 2 * deviceLineEachPage) {//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable1, timeTCell ,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < lengthDevicesEachPage) {//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable2, timeTCell,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    while (dItem < blankRowTotal * deviceLineEachPage){//create rest data
                        val perData = mDeviceList[dItem]
                        val timeName = perData.getTimeStr()

                        val curTemp = perData.getTepStr()

                        val timeTmpName = DateUtils().stampToTime(timeName.toString())

                        var curTempStr = ""
                        if (curTemp == -200.0f){
                            curTempStr = ""
                        }else{
                            curTempStr = String.format("%.1f",curTemp)
                        }

                        val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                        createTable(dataTable3, timeTCell,
                                noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                        dItem += 1
                    }

                    // Drops the 184 readings placed on this page and loops for the rest.
                    mDeviceList = mDeviceList.subList(blankRowTotal * deviceLineEachPage, mDeviceList.size)
                }
            }else{
                var dItem = 0

                while (dItem < deviceLineEachPage){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    var curTempStr = ""
                    if (curTemp == -200.0f){
                        curTempStr = ""
                    }else{
                        curTempStr = String.format("%.1f",curTemp)
                    }

                    val timeTCell = colspanPdfCell(timeTmpName
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable0, timeTCell,
                            noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1

                }

                while (dItem < 2 * deviceLineEachPage){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    var curTempStr = ""
                    if (curTemp == -200.0f){
                        curTempStr = ""
                    }else{
                        curTempStr = String.format("%.1f",curTemp)
                    }

                    val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable1, timeTCell,
                            noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                while (dItem < mDeviceList.size){//create rest data
                    val perData = mDeviceList[dItem]
                    val timeName = perData.getTimeStr()

                    val curTemp = perData.getTepStr()

                    val timeTmpName = DateUtils().stampToTime(timeName.toString())

                    var curTempStr = ""
                    if (curTemp == -200.0f){
                        curTempStr = ""
                    }else{
                        curTempStr = String.format("%.1f",curTemp)
                    }

                    val timeTCell = colspanPdfCell(timeTmpName, 16f, fontChinese, Element.ALIGN_BASELINE, 1)//date
                    createTable(dataTable2, timeTCell,
                            noColspanPdfCell(curTempStr, 16f, fontChinese, Element.ALIGN_BASELINE))//data

                    dItem += 1
                }

                while (dItem < lengthDevicesEachPage){//create empty row of rest
                    createTable(dataTable2, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                dItem = lengthDevicesEachPage

                while (dItem < blankRowTotal * deviceLineEachPage){//create empty rows of the fourth column
                    createTable(dataTable3, colspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE, 1), noColspanPdfCell(""
                            , 16f, fontChinese, Element.ALIGN_BASELINE))//empty row

                    dItem += 1
                }

                mDeviceList = ArrayList()
            }

            var colWidth = (pageWidth/blankRowTotal - 20*blankRowTotal).toFloat()
            dataTable0.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable0)

            dataTable1.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable1)

            dataTable2.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable2)

            dataTable3.setWidths(floatArrayOf(colWidth, 5f*blankRowTotal))

            dataTable.addCell(dataTable3)


            document.add(dataTable)
            document.newPage()
        }
        // Close the Document
        document.close()
        out.flush()
        out.close()

        // Same completion message as exportPdf: code 3 with the absolute path, sent only when a
        // handler exists.
        if (UIUtils.getHandler() != null) {
            val message = Message()
            message.what = 3
            message.obj = file.absolutePath

            UIUtils.getHandler()!!.sendMessage(message)
        }
    }

    /**
     * Writes the given text as one left-aligned 16-point paragraph under a centred 24-point fixed
     * title and a rule, straight to filePath. Unlike the table exports it takes a full file path,
     * clears no folder and adds no timestamp; completion is signalled with message code 4 and no
     * path.
     */
    fun logTagExport(filePath: String, data: String){
        val document: Document = Document(PageSize.A4)

        // Opening the stream creates or truncates the file at filePath; its parent folder must
        // already exist or this throws.
        val out = FileOutputStream(filePath)
        PdfWriter.getInstance(document,out)

        /**
         * create normal font style
         */
        val bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED)
        val titleChineseFontTwenty = Font(bfChinese, 16f)


        val titleChineseFontTwentySix = Font(bfChinese, 24f)



        // Open the Document
        document.open()

        // Add content
        val space = Paragraph("")

        val paragraph0 = Paragraph("NFC纸标签日志导出", titleChineseFontTwentySix)
        paragraph0.alignment = Element.ALIGN_CENTER
        document.add(paragraph0)
        space.add(Chunk(LineSeparator()))

        document.add(space)

        // The whole text becomes a single paragraph, which the library wraps across lines and
        // pages as needed.
        val paragraph2 = Paragraph(data, titleChineseFontTwenty)

        paragraph2.alignment = Element.ALIGN_LEFT

        document.add(paragraph2)
        document.close()
        out.flush()
        out.close()

        // Message code 4 carries no object, so the receiver gets no path.
        if (UIUtils.getHandler() != null) {
            val message = Message()
            message.what = 4

            UIUtils.getHandler()!!.sendMessage(message)
        }
    }

    /**
     * Writes a four-column sheet for C100B upload records: device ID and creation time, a summary
     * with first and last timestamps, the record count and min/max/average per channel, then one
     * numbered row per record. The humidity summary row is written only for companyCode 434A,
     * while the humidity data column appears for 434A and 4348; any other code gets temperature
     * only, merged across columns 2 and 3.
     */
    fun c1000BExcelExport(content: Context, dataSource: List<C100BBlueUpLoad>, address: String,
                          deviceID : String, newTime : String, tepMax: Double, tepMin: Double, tepAverage: Double,
                          humMax: Int, humMin: Int, humAverage: Double, companyCode : String) {

        // Rebuilds the shared formats before any cell is written.
        format()

        // Same folder clearing as the other exports, applied to address.
        val path = File(address)
        if (!path.exists()) {
            LogUtil.e("目录不存在则自动创建目录！！！！！！！！！！！！！！！")
            path.mkdirs()
        }else {
            if (path.isDirectory) {
                LogUtil.e("目录存在则自动创建目录！！！！！！！！！！！！！！！")
                val files = path.listFiles() // 查询目录下所有文件

                for (i in files.indices) { // 删除目录下的所有文件
                    if (!files[i].isDirectory){
                        val temp = files[i]
                        LogUtil.e("删除文件！！！！！！！！！！！！！！！")
                        temp.delete()
                    }
                }
            }
        }

        var wwb: WritableWorkbook? = null
        try {
            // Named bt_<deviceID>_<timestamp>.xls in address.
            val fd = address + "/bt_" + deviceID +"_" + DateUtils().getTimestamp() + ".xls"

            val file = File(fd)
            var wbSettings: WorkbookSettings? = null

            if (!file.exists()) {
                file.createNewFile()
            }

            wbSettings = WorkbookSettings()
            wwb = Workbook.createWorkbook(file)
            val ee = "UTF-8"
            wbSettings!!.encoding = ee

            // create a new writable Sheet
            val ws = wwb!!.createSheet(file.name, 0)
            var indexnumber: Int

            // Four columns, each 18 characters wide.
            ws.setColumnView(0, 18) //column width
            ws.setColumnView(1, 18) //column width
            ws.setColumnView(2, 18) //column width
            ws.setColumnView(3, 18) //column width

            // Rows 0 to 12 are fixed. Unused cells are written as empty bordered labels, so each
            // of these rows shows borders across all four columns; rows 2, 7 and 11 are blank
            // spacer rows.
            ws.addCell(Label(0, 0, "设备ID:", arial10format))
            ws.addCell(Label(1, 0, deviceID, arial10format))
            ws.addCell(Label(2, 0, "", arial10format))
            ws.addCell(Label(3, 0, "", arial10format))

            ws.addCell(Label(0, 1, "创建时间:", arial10format))
            ws.addCell(Label(1, 1, newTime, arial10format))
            ws.addCell(Label(2, 1, "", arial10format))
            ws.addCell(Label(3, 1, "", arial10format))

            ws.addCell(Label(0, 2, "", arial10format))
            ws.addCell(Label(1, 2, "", arial10format))
            ws.addCell(Label(2, 2, "", arial10format))
            ws.addCell(Label(3, 2, "", arial10format))

            ws.addCell(Label(0, 3, "摘要", arial10formatLeft))
            ws.addCell(Label(1, 3, "", arial10format))
            ws.addCell(Label(2, 3, "", arial10format))
            ws.addCell(Label(3, 3, "", arial10format))

            ws.addCell(Label(0, 4, "起始时间:", arial10format))
            // Start and end times come from the first and last entries as the list is ordered,
            // since nothing sorts it here; an empty dataSource throws on this index and the catch
            // abandons the export.
            ws.addCell(Label(1, 4, DateUtils().stampToTime(dataSource[0].getTimeStamp()), arial10format))
            ws.addCell(Label(2, 4, "", arial10format))
            ws.addCell(Label(3, 4, "", arial10format))

            ws.addCell(Label(0, 5, "截止时间:", arial10format))
            ws.addCell(Label(1, 5, DateUtils().stampToTime(dataSource[dataSource.size - 1].getTimeStamp()), arial10format))
            ws.addCell(Label(2, 5, "", arial10format))
            ws.addCell(Label(3, 5, "", arial10format))

            ws.addCell(Label(0, 6, "记录总数:", arial10format))
            // Record count is the list size.
            ws.addCell(Label(1, 6, dataSource.size.toString(), arial10format))
            ws.addCell(Label(2, 6, "", arial10format))
            ws.addCell(Label(3, 6, "", arial10format))

            ws.addCell(Label(0, 7, "", arial10format))
            ws.addCell(Label(1, 7, "", arial10format))
            ws.addCell(Label(2, 7, "", arial10format))
            ws.addCell(Label(3, 7, "", arial10format))

            ws.addCell(Label(0, 8, "通道", arial10format))
            ws.addCell(Label(1, 8, "最小值", arial10format))
            ws.addCell(Label(2, 8, "最大值", arial10format))
            ws.addCell(Label(3, 8, "平均值", arial10format))

            ws.addCell(Label(0, 9, "温度(℃)", arial10format))
            // Min and max are written through toString, e.g. 25.0 stays "25.0", while the average
            // is rounded to one decimal in the default locale, e.g. 24.96 gives "25.0".
            ws.addCell(Label(1, 9, tepMin.toString(), arial10format))
            ws.addCell(Label(2, 9, tepMax.toString(), arial10format))
            ws.addCell(Label(3, 9, String.format("%.1f",tepAverage), arial10format))

            // Humidity summary only for 434A; min and max are Ints and appear as plain integers.
            if (companyCode == "434A") {
                ws.addCell(Label(0, 10, "湿度(%RH)", arial10format))
                ws.addCell(Label(1, 10, humMin.toString(), arial10format))
                ws.addCell(Label(2, 10, humMax.toString(), arial10format))
                ws.addCell(Label(3, 10, String.format("%.1f",humAverage), arial10format))
            }

            ws.addCell(Label(0, 11, "", arial10format))
            ws.addCell(Label(1, 11, "", arial10format))
            ws.addCell(Label(2, 11, "", arial10format))
            ws.addCell(Label(3, 11, "", arial10format))

            ws.addCell(Label(0, 12, "数据", arial10formatLeft))
            ws.addCell(Label(1, 12, "", arial10format))
            ws.addCell(Label(2, 12, "", arial10format))
            ws.addCell(Label(3, 12, "", arial10format))

            if (companyCode != "434A" && companyCode != "4348") {
                // Without humidity, row 13 merges columns 2–3 so the temperature header spans both;
                // the humidity codes keep column 3 separate for "湿度".
                ws.mergeCells(2, 13, 3, 13)
            }

            // Column headings on row 13.
            ws.addCell(Label(0, 13, "序号", arial10format))
            ws.addCell(Label(1, 13, "日期", arial10format))
            // Both branches put 温度 in column 2; only the humidity codes add 湿度 in column 3.
            if (companyCode != "434A" && companyCode != "4348") {
                ws.addCell(Label(2, 13, "温度", arial10format))
            } else {
                ws.addCell(Label(2, 13, "温度", arial10format))
                ws.addCell(Label(3, 13, "湿度", arial10format))
            }

            // Records start at row 14; item is incremented before its serial is written, so the
            // first record is numbered 1 on row 14.
            var item = 0
            for (data in dataSource) {

                // For codes without humidity each data row merges columns 2 and 3, matching the
                // header on row 13.
                if (companyCode != "434A" && companyCode != "4348") {
                    ws.mergeCells(2, item + 14, 3, item + 14)
                }

                indexnumber = item + 14

                item++

                ws.addCell(Label(0, indexnumber, item.toString(), arial10format))

                ws.addCell(Label(1, indexnumber, DateUtils().stampToTime(data.getTimeStamp()), arial10format))

                ws.addCell(Label(2, indexnumber, data.getTemperature().toString(), arial10format))

                if (companyCode == "434A" || companyCode == "4348") {
                    // Humidity is converted to Float before toString, so a whole value such as 55
                    // appears as "55.0".
                    ws.addCell(Label(3, indexnumber, data.getHumidity().toFloat().toString(), arial10format))
                }
            }

            wwb!!.write()

            // Posted through the content parameter, not mContext: a toast with the path, then
            // C1000BExcelExportUiNotifier built from the file.
            content.runOnUiThread { toast(file.absolutePath) }
            content.runOnUiThread(C1000BExcelExportUiNotifier(file))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                wwb?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same as logTagExport but with the UHF log title; it also truncates or creates filePath and
     * sends message code 4 without a path.
     */
    fun logUHFExport(filePath: String, data: String){
        val document: Document = Document(PageSize.A4)

        val out = FileOutputStream(filePath)
        PdfWriter.getInstance(document,out)

        /**
         * create normal font style
         */
        val bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED)
        val titleChineseFontTwenty = Font(bfChinese, 16f)


        val titleChineseFontTwentySix = Font(bfChinese, 24f)



        // Open the Document
        document.open()

        // Add content
        val space = Paragraph("")

        val paragraph0 = Paragraph("超高频日志导出", titleChineseFontTwentySix)
        paragraph0.alignment = Element.ALIGN_CENTER
        document.add(paragraph0)
        space.add(Chunk(LineSeparator()))

        document.add(space)

        val paragraph2 = Paragraph(data, titleChineseFontTwenty)

        paragraph2.alignment = Element.ALIGN_LEFT

        document.add(paragraph2)
        document.close()
        out.flush()
        out.close()

        if (UIUtils.getHandler() != null) {
            val message = Message()
            message.what = 4

            UIUtils.getHandler()!!.sendMessage(message)
        }
    }

    /**
     * Summary-table cell with the given border width, which every call here sets to 0, top
     * padding, vertical alignment and colspan; it has no fixed height, so the row grows with the
     * text.
     */
    private fun noBorderPdfCell(title: String, borderWidth: Float, paddingTop: Float, font: Font, verticalAlignment: Int, colspan: Int): PdfPCell {
        val cell = PdfPCell()
        cell.phrase = Paragraph(title, font)
        cell.borderWidth = borderWidth
        cell.paddingTop = paddingTop
        cell.colspan = colspan
        cell.verticalAlignment = verticalAlignment
        return cell
    }

    /**
     * Data-page cell with a fixed height, so every row keeps the 16 points that the
     * rows-per-column figure assumes.
     */
    private fun colspanPdfCell(title: String, fixedHeight: Float, font: Font, verticalAlignment: Int, colspan: Int): PdfPCell {
        val cell = PdfPCell()
        cell.phrase = Paragraph(title, font)
        cell.verticalAlignment = verticalAlignment
        cell.fixedHeight = fixedHeight
        cell.colspan = colspan
        return cell
    }

    /**
     * Same as colspanPdfCell without a colspan; used for the temperature side of each row.
     */
    private fun noColspanPdfCell(title: String, fixedHeight: Float, font: Font, verticalAlignment: Int): PdfPCell {
        val cell = PdfPCell()
        cell.phrase = Paragraph(title, font)
        cell.verticalAlignment = verticalAlignment
        cell.fixedHeight = fixedHeight
        return cell
    }

    /**
     * Adds one row of two cells to a two-column table; a null table is ignored. Every row of the
     * data pages goes through here, so each call adds exactly one row.
     */
    private fun createTable(pdfPTable: PdfPTable?, pdfCell1: PdfPCell, pdfCell2: PdfPCell) {
        if (pdfPTable == null) {
            return
        }
        pdfPTable.addCell(pdfCell1)
        pdfPTable.addCell(pdfCell2)
    }
}

// Entities are Kotlin classes; these give the exports the Java-style getters they read.
private fun TagInfo.getTimeStr() = timeStr
/**
 * tepStr is compared with -200.0f in the UHF exports and formatted with one decimal in every
 * export.
 */
private fun TagInfo.getTepStr() = tepStr
/**
 * timeStamp is passed straight to stampToTime in c1000BExcelExport for the start, end and
 * per-record date cells.
 */
private fun C100BBlueUpLoad.getTimeStamp() = timeStamp
private fun C100BBlueUpLoad.getTemperature() = temperature
private fun C100BBlueUpLoad.getHumidity() = humidity
