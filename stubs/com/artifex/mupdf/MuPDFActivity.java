/* Stand-in for the MuPDF renderer (a renderer, not rebuilt; the PDF work is pdfbox-android's): the full-screen viewer of the PDF that
 * ACTION_VIEW's Uri names, with a back button set by the BtnConfig extra that closes it.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorrobex.pdfReader.BtnConfig;
import com.dorrobex.pdfReader.PdfReader;

public class MuPDFActivity extends Activity {

	private MuPDFCore core;
	private ReaderView reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			core = new MuPDFCore(getIntent().getData().getPath());
		} catch (Exception e) {
			Toast.makeText(this, "Cannot open document: " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		FrameLayout root = new FrameLayout(this);
		reader = new ReaderView(this) {
			@Override
			protected void onSettle(android.view.View v) {
				((PageView) v).addHq();
			}

			@Override
			protected void onUnsettle(android.view.View v) {
				((PageView) v).removeHq();
			}
		};
		reader.setAdapter(new MuPDFPageAdapter(this, core));
		root.addView(reader);
		BtnConfig cfg = (BtnConfig) getIntent().getSerializableExtra(PdfReader.BACK_BTN_TAG);
		if (cfg != null) {
			Button back = new Button(this);
			back.setText(cfg.title);
			back.setTextColor(cfg.color);
			back.setBackgroundColor(cfg.bg);
			back.setOnClickListener(v -> finish());
			root.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		}
		setContentView(root);
	}

	public ReaderView getReaderView() {
		return reader;
	}
}
