package com.dorrobex.pdfReader;

import android.graphics.Color;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The back button of the full-screen viewer, from the open call's backBtn {title, color, bg}:
 * its text, text colour and background colour ("#rrggbb").
 */
public class BtnConfig implements Serializable {

	public final String title;
	public final int color;
	public final int bg;

	public BtnConfig(UZModuleContext uzContext) {
		JSONObject btn = uzContext.optJSONObject(PdfReader.BACK_BTN_TAG);
		if (btn == null) btn = new JSONObject();
		title = btn.optString("title", "返回");
		color = Color.parseColor(btn.optString("color", "#ffffff"));
		bg = Color.parseColor(btn.optString("bg", "#333333"));
	}
}
