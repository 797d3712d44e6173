/*
 * Stand-in for the APICloud engine's page activity (no registry serves the engine). Its content
 * is the page's one window, a RelativeLayout that modules insert their views into. It creates the
 * ApplicationDelegates that the app's config declares and calls them on resume, pause and finish.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UZAppActivity extends Activity {

	private final List<ApplicationDelegate> delegates = new ArrayList<ApplicationDelegate>();
	private final AppInfo appInfo = new AppInfo();
	private RelativeLayout window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UZUtility.attach(getApplicationContext());
		window = new RelativeLayout(this);
		setContentView(window);
		JSONArray names = UZUtility.config().optJSONArray("delegates");
		for (int i = 0; names != null && i < names.length(); i++) {
			try {
				ApplicationDelegate d = (ApplicationDelegate) Class.forName(names.getString(i)).newInstance();
				d.onApplicationCreate(getApplicationContext(), appInfo);
				delegates.add(d);
			} catch (Exception e) {
				throw new IllegalStateException("delegate " + names.optString(i), e);
			}
		}
	}

	public RelativeLayout getWindowLayout() {
		return window;
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (ApplicationDelegate d : delegates) d.onActivityResume(this, appInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (ApplicationDelegate d : delegates) d.onActivityPause(this, appInfo);
	}

	@Override
	public void finish() {
		for (ApplicationDelegate d : delegates) d.onActivityFinish(this, appInfo);
		super.finish();
	}
}
