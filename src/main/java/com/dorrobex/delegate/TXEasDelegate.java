/*
 * Forwards activity resume, pause and finish events from ApplicationDelegate to TXPlayer's static
 * hooks in that order of lifecycle. Application creation does nothing here.
 */
package com.dorrobex.delegate;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.valratro.tencent.TXPlayer;

public class TXEasDelegate extends ApplicationDelegate {

  @Override
  public void onApplicationCreate(Context context, AppInfo appInfo) {

  }

  @Override
  public void onActivityResume(Activity activity, AppInfo appInfo) {
    TXPlayer.onResume();
  }

  @Override
  public void onActivityPause(Activity activity, AppInfo appInfo) {
    TXPlayer.onPause();
  }

  @Override
  public void onActivityFinish(Activity activity, AppInfo appInfo) {
    TXPlayer.onFinish();
  }
}
