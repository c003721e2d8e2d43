// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer); the served fork draws pages with
// native pdfium, which cannot run here. This view does not draw pages: load() reads the PDF file,
// counts its pages (page objects in the file, including compressed object streams; failing that
// the /Count of the page tree) and shows the file name with the current page and page count, or
// an error line if the file is missing or not a PDF. getPageCount()/getCurrentPage()/getFile()
// expose what was loaded.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends TextView {

    private File file;
    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Number of pages of the last loaded file (0 if none or unreadable). */
    public int getPageCount() {
        return pageCount;
    }

    /** Zero-based page shown (the configured default page, within the page count). */
    public int getCurrentPage() {
        return currentPage;
    }

    /** The last file passed to load(), or null. */
    public File getFile() {
        return file;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isSwipeVertical() {
        return !swipeHorizontal;
    }

    private void load(Configurator c) {
        file = c.file;
        swipeEnabled = c.enableSwipe;
        swipeHorizontal = c.swipeHorizontal;
        pageCount = 0;
        currentPage = 0;
        String name = file == null ? "" : file.getName();
        byte[] bytes;
        try {
            if (file == null || !file.isFile()) throw new IOException("File not found");
            bytes = readAll(file);
        } catch (IOException e) {
            setText("Cannot open " + name + ": " + e.getMessage());
            return;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            setText("Cannot open " + name + ": not a PDF file");
            return;
        }
        pageCount = PdfPageCounter.countPages(text, bytes);
        if (pageCount == 0) {
            setText("Cannot open " + name + ": no pages found");
            return;
        }
        currentPage = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
        setText(name + "\n" + (currentPage + 1) + " / " + pageCount);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), 1 << 24)));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean pageSnap;
        private boolean autoSpacing;
        private boolean pageFling;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /**
         * pageSnap, autoSpacing and pageFling are only stored here and load() never reads them,
         * whereas AndroidPdfViewer applies them to scrolling and page layout.
         */
        public Configurator pageSnap(boolean pageSnap) {
            this.pageSnap = pageSnap;
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            this.pageFling = pageFling;
            return this;
        }

        /**
         * Runs at once on the calling thread and takes no listeners, whereas AndroidPdfViewer
         * decodes the document in the background and renders its pages.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
