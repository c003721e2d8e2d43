/*
 * Helpers for reading screens and report files in tests. find checks a view first, then its
 * children in index order, and returns the first shown TextView whose text matches; shows turns
 * that into a Boolean. isShown is false under a hidden ancestor, so hidden subtrees never match.
 * rowTimes pulls row timestamps out of a PDF with iText.
 */
package com.eldatec.mvp.ui.activity.assets

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import java.io.File

/** The shown view under this one that reads [text], if any. */
fun View.find(text: String): View? = takeIf { isShown && (it as? TextView)?.text?.toString() == text }
    ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

/** Whether a shown view under this one reads [text] (e.g. a LoadSir page's message). */
fun View.shows(text: String): Boolean = find(text) != null

/** The times of a report PDF's table rows, in the order the rows are written (the header lines' times left out). */
fun File.rowTimes(): List<String> {
    // The whole file is read into memory before iText parses it.
    val reader = PdfReader(readBytes())
    // iText numbers pages from 1, and the newline join keeps a page's last line from running into
    // the next page's first. A line such as " 2024-01-02 03:04:05  5.0" then yields 2024-01-02
    // 03:04:05.
    val text = (1..reader.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(reader, it) }
    // a row's line starts with its time; the header lines ("开始时间: …") start with their label
    return text.lines().mapNotNull { Regex("""^\s*(\d{4}-\d\d-\d\d \d\d:\d\d:\d\d)""").find(it)?.groupValues?.get(1) }
}
