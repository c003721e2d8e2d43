// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer); the served fork draws pages with
// native pdfium, which cannot run here. Counts the pages of a PDF for PDFView: page objects
// ("/Type /Page") in the file and inside Flate-compressed object streams; if there are none, the
// largest /Count of a page-tree node.
package com.github.barteksc.pdfviewer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class PdfPageCounter {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_TREE_COUNT = Pattern.compile("/Type\\s*/Pages[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages");
    private static final Pattern STREAM_START = Pattern.compile("stream\\r?\\n");

    private PdfPageCounter() {
    }

    static int countPages(String text, byte[] bytes) {
        int count = count(PAGE_OBJECT, text);
        // Object streams (PDF 1.5+) keep objects Flate-compressed: look inside them as well.
        Matcher m = STREAM_START.matcher(text);
        while (m.find()) {
            int dictStart = text.lastIndexOf("obj", m.start());
            String dict = dictStart < 0 ? "" : text.substring(dictStart, m.start());
            if (!dict.contains("/ObjStm") || !dict.contains("/FlateDecode")) continue;
            int end = text.indexOf("endstream", m.end());
            if (end < 0) break;
            String inflated = inflate(bytes, m.end(), end - m.end());
            if (inflated != null) count += count(PAGE_OBJECT, inflated);
        }
        if (count > 0) return count;
        int max = 0;
        Matcher tree = PAGE_TREE_COUNT.matcher(text);
        while (tree.find()) {
            String n = tree.group(1) != null ? tree.group(1) : tree.group(2);
            max = Math.max(max, Integer.parseInt(n));
        }
        return max;
    }

    private static int count(Pattern pattern, String text) {
        int n = 0;
        Matcher m = pattern.matcher(text);
        while (m.find()) n++;
        return n;
    }

    private static String inflate(byte[] data, int offset, int length) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset, length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
