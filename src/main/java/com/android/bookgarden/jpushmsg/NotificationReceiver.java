/*
 * Handles the push SDK's broadcasts by branching on the intent action. Registration, connection
 * and button-click actions are only logged. A custom message has its extras parsed for a type, a
 * received notification has its bundle logged and its fields read, and an opened notification has
 * its extras read. The NotificationManager is looked up once per receiver object and cached in nm.
 */
package com.android.bookgarden.jpushmsg;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.bookgarden.utli.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class NotificationReceiver extends BroadcastReceiver {
	private NotificationManager nm;
	private  String Tag="NotificationReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			LogUtil.i(Tag,"JPush用户注册成功");
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			LogUtil.i(Tag,"接受到推送下来的自定义消息");
			// An empty type, which judgeType returns when extras are missing or unparsable, ends
			// handling here.
			String type=judgeType(bundle);
			if(TextUtils.isEmpty(type)){
				return;
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			LogUtil.i(Tag,"接受到推送下来的通知");
			Log.i(Tag, "onReceive: bundle"+bundle.toString());
			receiveNotification(bundle, context);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			LogUtil.i(Tag,"用户点击打开了通知");
			openNotification(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {
			LogUtil.i(Tag,"用户点击了通知栏中自定义的按钮。(SDK 3.0.0 以上版本支持)");
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			LogUtil.i(Tag,"JPush 服务的连接状态发生变化。（注：不是指 Android 系统的网络连接状态。）");
		} else {
			LogUtil.i(Tag,"Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 接收通知
	 *
	 * @param bundle
	 * @param context
	 */
	private void receiveNotification(Bundle bundle, Context context) {
		// Reads the title, alert text and JSON extras string from the bundle; each is null when
		// its key is absent.
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		String message = bundle.getString("cn.jpush.android.ALERT");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
	}

	/**
	 * 打开通知
	 *
	 * @param context
	 * @param bundle
	 */
	private void openNotification(Context context, Bundle bundle) {

		String extras = bundle.getString("cn.jpush.android.EXTRA");
	}

	/**
	 * 处理通知
	 *
	 * @param context
	 * @param bundle
	 * @param activtyClass
	 */
	private  void dealNotification(Context context, Bundle bundle, Class<?> activtyClass) {
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		JSONObject object;
		try {
			// Any exception while parsing, including one from a null or malformed extras string,
			// returns before the activity is started.
			object = new JSONObject(extras);
			object.optString("myKey");
		} catch (Exception e) {
			return;
		}
		Intent i = new Intent(context, activtyClass);
		i.putExtras(bundle);
		// NEW_TASK is needed to start an activity from a non-activity Context such as this
		// receiver's. CLEAR_TOP reuses an existing instance of the target by finishing the
		// activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		LogUtil.i("NotificationActivity in AppisOnForeground", " start");

	}
	/**
	 * Returns the type field of the extras JSON, or an empty string when extras are empty, are not
	 * valid JSON or lack a type field. In the last two cases a JSONException is thrown before type
	 * is reassigned, so it keeps its initial value. For example, {"type":"a"} gives a and {} gives
	 * an empty string.
	 */
	private String judgeType(Bundle bundle){
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		String type="";
		// 没有附加字段时视为无类型
		if (TextUtils.isEmpty(extras)) {
			return type;
		}
		try {
			JSONObject  mJson = new JSONObject(extras);
			type=mJson.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;

	}
}
