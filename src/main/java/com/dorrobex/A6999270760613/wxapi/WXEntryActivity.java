/*
 * Receives results and requests from the WeChat SDK. onCreate builds the IWXAPI from the app id
 * that Util returns and passes it the launching intent, and onNewIntent passes later intents to
 * the same object; the SDK then calls back onReq or onResp. onReq hands the extInfo of an incoming
 * app-extend message to UzWx.miniToApp as "app_params". onResp copies the response fields into a
 * broadcast that only this package receives, then finishes the activity. onNewIntent relies on the
 * api field that onCreate sets.
 */
package com.dorrobex.A6999270760613.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  private static final String TAG = WXEntryActivity.class.getSimpleName();
  /**
   * Assigned once in onCreate and reused by onNewIntent.
   */
  private IWXAPI api;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    Log.e("Tim", "=========onCreate============");

    String appId = Util.getAppId(getApplicationContext());
    api = WXAPIFactory.createWXAPI(this, appId, false);
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    Log.e("Tim", "=========onNewIntent============");

    // Replaces the stored intent so that later getIntent calls return this newest one rather than
    // the intent that started the activity.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
    Log.e("Tim", "=========onReq============");

    if (req != null) {
      try {
        // Any other request type throws ClassCastException here. So does a media object that is
        // not a WXAppExtendObject, and a null message throws NullPointerException. The empty catch
        // swallows all of these, so only app-extend messages reach miniToApp.
        ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) req;
        if (wxReq != null) {
          //获取发来的消息
          WXMediaMessage wxMsg = wxReq.message;

          WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

          //取得发过来的字符串
          String extInfo = obj.extInfo;

          JSONObject ret = new JSONObject();
          ret.put("app_params", extInfo);
          // If miniToApp is unset, the message is dropped.
          if (UzWx.miniToApp != null) {
            UzWx.miniToApp.success(ret, false);
          }
        }
      } catch (Exception ex) {
      }
    }
  }

  @Override
  public void onResp(BaseResp resp) {
    Log.e("Tim", "=========onResp============");

    // errCode, type and msg go on every response; the branches below add the fields that belong to
    // one response type.
    Intent intent = new Intent();
    intent.putExtra("errCode", resp.errCode);
    intent.putExtra("type", resp.getType());
    intent.putExtra("msg", resp.errStr);
    // The auth, mini-program launch and subscribe-message responses each carry their own fields.
    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
      //认证
      intent.putExtra("code", ((SendAuth.Resp) resp).code);
    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
      //拉起微信小程序的返回
      WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
      String extraData = launchMiniProResp.extMsg;
      intent.putExtra("extMsg", extraData);
    } else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
      //订阅消息的返回
      SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
      intent.putExtra("templateId", subscribeMsgResp.templateID);
      intent.putExtra("action", subscribeMsgResp.action);
      intent.putExtra("openId", subscribeMsgResp.openId);
      intent.putExtra("reserved", subscribeMsgResp.reserved);
      intent.putExtra("scene", subscribeMsgResp.scene);
    }
    // The action is the package name plus ".weixinshare", so package "a.b" gives
    // "a.b.weixinshare"; receivers must register for that exact string. setPackage keeps delivery
    // inside this app.
    intent.setAction(getPackageName() + ".weixinshare");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
    // Only logs; the broadcast already carries errCode.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        Log.v(TAG, "发送成功");
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        Log.v(TAG, "发送取消");
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        Log.v(TAG, "发送被拒绝");
        break;
      default:
        Log.v(TAG, "发送返回");
        break;
    }
    // Runs for every response, whatever errCode was; onReq does not finish the activity.
    finish();
  }
}
