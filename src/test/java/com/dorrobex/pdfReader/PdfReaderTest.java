/*
 * Exercises the PdfReader module's open, openView, openPdfView and clearCache methods. The test
 * inputs are a three-page PDF asset, a file holding plain text under a .pdf name, and a local HTTP
 * server that serves both. Before each test the asset is copied to a temp file and the server is
 * started on a loopback port; after each test the server is stopped. Every call goes through Start
 * and then start.run(1000), and only after that does the test read start.answers, the opened
 * viewer or the views that were found.
 */
package com.dorrobex.pdfReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.ReaderView;
import com.dorrobex.barteksc.pdfviewer.PDFView;
import com.dorrobex.start.Start;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

	private final Start start = new Start();
	private PdfReader reader;
	/**
	 * pdf is the real document, bad is the text file, and base is the server's root URL ending in
	 * a slash, to which file names are appended.
	 */
	private String pdf, bad, base;
	private HttpServer server;
	/**
	 * Counts served copies of doc.pdf. It is atomic because the server handler runs on the
	 * server's own thread rather than the test's.
	 */
	private final AtomicInteger downloads = new AtomicInteger();

	@Before
	public void open() throws Exception {
		start.open();
		reader = (PdfReader) start.module(PdfReader.class.getName());
		File f = File.createTempFile("doc", ".pdf");
		FileUtils.copy(start.app().getAssets().open("widget/doc.pdf"), f);
		pdf = f.getAbsolutePath();
		File notPdf = File.createTempFile("bad", ".pdf");
		try (FileOutputStream out = new FileOutputStream(notPdf)) {
			out.write("not a pdf".getBytes());
		}
		bad = notPdf.getAbsolutePath();
		final byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
		// Port 0 lets the system choose a free port, and a backlog of 0 selects the system's
		// default queue length.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Only two paths exist; any other path gets a null body and a 404 response.
			byte[] body = path.equals("/doc.pdf") ? bytes : path.equals("/bad.pdf") ? "not a pdf".getBytes() : null;
			// The identity comparison counts doc.pdf downloads only, not bad.pdf.
			if (body == bytes) downloads.incrementAndGet();
			// A length of -1 sends a response with no body, which is used for the 404.
			ex.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			ex.getResponseBody().write(body != null ? body : new byte[0]);
			ex.close();
		});
		server.start();
		// The port is read back after start, because it was chosen by the system.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void close() {
		server.stop(0);
	}

	private JSONObject last() {
		return start.answers.get(start.answers.size() - 1);
	}

	private void call(String method, String json) throws Exception {
		start.call(reader, method, json);
		start.run(1000);
	}

	/**
	 * The viewer is the most recently opened activity, so each open is checked against the screen
	 * it just started.
	 */
	private MuPDFActivity viewer() {
		return (MuPDFActivity) start.opened.get(start.opened.size() - 1);
	}

	@Test
	public void openShowsTheFileInTheViewerWhoseBackButtonClosesIt() throws Exception {
		call("open", "{path:'" + pdf + "',backBtn:{title:'Done',color:'#ffffff',bg:'#000000'}}");
		assertEquals("show", last().getString("eventType"));
		Intent intent = viewer().getIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(pdf, intent.getData().getPath());
		ReaderView pages = viewer().getReaderView();
		// The asset has three pages, and the viewer starts on the first one.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(0, pages.getDisplayedViewIndex());
		// "Done" is the backBtn title passed to open, so tapping it must finish the viewer.
		start.tap("Done", 0.5f, 0.5f);
		assertTrue(viewer().isFinishing());

		call("open", "{path:'widget://doc.pdf'}");
		File copy = new File(start.app().getExternalCacheDir(), PdfReader.md5("widget/doc.pdf"));
		assertTrue(copy.isFile());
		assertEquals(copy.getAbsolutePath(), viewer().getIntent().getData().getPath());

		int answers = start.answers.size();
		// An empty path and a missing file both return without any answer, so the count taken
		// before them must not change.
		call("open", "{path:''}");
		call("open", "{path:'/no/such.pdf'}");
		assertEquals(answers, start.answers.size());
	}

	@Test
	public void openDownloadsAUrlOnceAndReportsAFailedOne() throws Exception {
		call("open", "{path:'" + base + "doc.pdf'}");
		call("open", "{path:'" + base + "doc.pdf'}");
		// The second open of the same URL uses the cached copy, so the server is hit only once.
		assertEquals(1, downloads.get());
		File cached = new File(start.app().getExternalCacheDir(), PdfReader.md5(base + "doc.pdf") + ".pdf");
		assertEquals(cached.getAbsolutePath(), viewer().getIntent().getData().getPath());
		call("open", "{path:'" + base + "missing.pdf'}");
		// The server answers missing.pdf with a 404, which is reported as loadFail.
		assertEquals("loadFail", last().getString("eventType"));
	}

	@Test
	public void openViewTurnsPagesByTheEdgesAndFollowsLinks() throws Exception {
		call("openView", "{path:'" + pdf + "',rect:{x:0,y:0,w:300,h:400}}");
		assertEquals(3, last().getInt("totalPage"));
		assertEquals(pdf, last().getString("pdfCachePath"));
		ReaderView view = (ReaderView) start.find("ReaderView");
		// The displayed page is expected in its high-quality rendering.
		assertTrue(((com.artifex.mupdf.PageView) view.getDisplayedView()).isHq());
		// A tap near the right edge moves from page 0 to page 1, and a tap near the left edge
		// moves back. A tap in the centre is expected to land on page 2, and a tap near the top
		// leaves the page unchanged.
		start.tap("ReaderView", 0.9f, 0.5f);
		assertEquals(1, view.getDisplayedViewIndex());
		start.tap("ReaderView", 0.1f, 0.5f);
		assertEquals(0, view.getDisplayedViewIndex());
		start.tap("ReaderView", 0.5f, 0.5f);
		assertEquals(2, view.getDisplayedViewIndex());
		start.tap("ReaderView", 0.5f, 0.1f);
		assertEquals(2, view.getDisplayedViewIndex());

		call("hideView", "{}");
		assertEquals(View.GONE, view.getVisibility());
		call("showView", "{}");
		assertEquals(View.VISIBLE, view.getVisibility());
		call("closeView", "{}");
		assertNull(start.find("ReaderView"));
		call("openView", "{path:'" + base + "doc.pdf'}");
		assertEquals(0, ((ReaderView) start.find("ReaderView")).getDisplayedViewIndex());
		assertEquals(3, last().getInt("totalPage"));

		// Another openView replaces the view; a file or URL that is no PDF shows and answers nothing
		call("openView", "{path:'" + pdf + "'}");
		// The parent holds only the new ReaderView, so the old one was removed first.
		assertEquals(1, ((android.view.ViewGroup) start.find("ReaderView").getParent()).getChildCount());
		int answers = start.answers.size();
		call("openView", "{path:'" + bad + "'}");
		call("openView", "{path:'" + base + "bad.pdf'}");
		// Neither the text file nor the downloaded text adds an answer.
		assertEquals(answers, start.answers.size());
	}

	@Test
	public void openPdfViewShowsTheDocumentOrReportsWhyNot() throws Exception {
		call("openPdfView", "{path:'" + pdf + "',rect:{x:0,y:0,w:300,h:400},showLoading:false}");
		assertEquals("show", last().getString("eventType"));
		assertEquals(3, last().getInt("totalPage"));
		PDFView view = (PDFView) start.find("PDFView");
		assertEquals(3, view.getPageCount());
		// Page 1 starts below the bottom of page 0, so the pages are stacked vertically.
		assertTrue(view.pageRect(1).top > view.pageRect(0).bottom);

		call("openPdfView", "{path:'" + bad + "'}");
		// Unlike openView, openPdfView reports a file that is not a PDF, with error set and a
		// non-empty msg.
		assertTrue(last().getBoolean("error"));
		assertFalse(last().getString("msg").isEmpty());

		call("openPdfView", "{path:'" + base + "doc.pdf'}");
		assertEquals(3, last().getInt("totalPage"));
		call("closePdfView", "{}");
		assertNull(start.find("PDFView"));
	}

	@Test
	public void clearCacheDeletesTheDownloadedAndCopiedFiles() throws Exception {
		call("open", "{path:'widget://doc.pdf'}");
		call("open", "{path:'" + base + "doc.pdf'}");
		// The cache holds exactly the asset copy and the download, so clearCache must delete both.
		assertEquals(2, start.app().getExternalCacheDir().listFiles().length);
		call("clearCache", "{}");
		assertEquals(0, start.app().getExternalCacheDir().listFiles().length);
	}
}
