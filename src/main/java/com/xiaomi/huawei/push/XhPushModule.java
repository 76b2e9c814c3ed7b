/*
 * Exposes push-service operations to JavaScript pages as jsmethod_ calls on a web-view module.
 * Each call reads its parameters from the module context and checks required ones locally,
 * answering with an error object of code -1 when one is empty. Otherwise it delegates to the cloud
 * push service and relays the service's onSuccess or onFailed into a success or error payload that
 * always carries a boolean status. Four static contexts hold the JavaScript listeners registered
 * through addEventListener, and XiaoMiPushActivity reads onNotificationJsCallback from them. When
 * a listener registers, any events buffered in LitePal tables for that event are replayed to it
 * and then deleted.
 */
package com.xiaomi.huawei.push;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.xiaomi.huawei.push.dababase.RegisterMessage;
import com.xiaomi.huawei.push.dababase.TempOnMessage;
import com.xiaomi.huawei.push.dababase.TempOnNotification;
import com.xiaomi.huawei.push.dababase.TempOnNotificationOpened;

import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class XhPushModule extends UZModule {
	
	static String TAG =XhPushModule.class.getName();
	public XhPushModule(UZWebView webView) {
		super(webView);
	}
	
	/**
	 * These are static so code outside the module, such as XiaoMiPushActivity, can reach the
	 * current listener without a module instance. Each slot holds only the latest context
	 * registered for its name, since a later addEventListener call overwrites it, and nothing
	 * shown here clears it afterwards.
	 */
	public static UZModuleContext onNotificationJsCallback;
	public static UZModuleContext onNotificationOpenedJsCallback;
	public static UZModuleContext onNotificationRemovedJsCallback;
	public static UZModuleContext onMessageJsCallback;

	/**
	 * The name parameter picks which static slot receives this context, and a name matching none
	 * of the four branches changes nothing. The three branches with a backing table also flush
	 * events that were stored while no listener existed, so the page sees them in the order
	 * findAll returns them.
	 */
	public void jsmethod_addEventListener(final UZModuleContext moduleContext) {
		String name = moduleContext.optString("name");
		if(name.equals("onMessage")) {
			Log.d(TAG, "onMessage>>>");
			//防止二次订阅
			if(onMessageJsCallback != null)
				onMessageJsCallback = null;
			onMessageJsCallback = moduleContext;
			// Every stored TempOnMessage row is read at once, and each one is sent to the new
			// listener and then deleted. If building the JSON or calling success throws for a row,
			// that row is skipped before its delete and stays in the table for the next
			// registration.
			List<TempOnMessage> onMessageList = DataSupport.findAll(TempOnMessage.class);
			if(onMessageList != null){
				for (TempOnMessage object : onMessageList) {
					try {
						JSONObject ret = new JSONObject();
						ret.put("status", true);
						ret.put("messageId",object.getMessageId());
						ret.put("title",object.getTitle());
						ret.put("summary",object.getSummary());
						ret.put("appid",object.getAppid());
						//参数false 可以保持回调存活
						onMessageJsCallback.success(ret, false);
						// The delete comes after delivery, so a row is removed only once it has
						// been handed to the listener.
						object.delete();//清除数据
					} catch (Exception e) {

					}
				}
			}
		}
		else if(name.equals("onNotification")) {
			Log.d(TAG, "onNotification>>>");
			//防止二次订阅
			if(onNotificationJsCallback != null)
				onNotificationJsCallback =  null;
			onNotificationJsCallback = moduleContext;
			// These rows are saved by XiaoMiPushActivity when a notification is opened while no
			// onNotification listener is set. extraMap is stored there as a JSON string, so it is
			// forwarded here as a string rather than an object.
			List<TempOnNotification> onNotificationList = DataSupport.findAll(TempOnNotification.class);
			if(onNotificationList != null){
				for (TempOnNotification object : onNotificationList) {
					try {
						JSONObject ret = new JSONObject();
						ret.put("status", true);
						ret.put("title",object.getTitle());
						ret.put("summary",object.getSummary());
						ret.put("extraMap",object.getExtraMap());
						//参数false 可以保持回调存活
						onNotificationJsCallback.success(ret, false);
						object.delete();//清除数据
					} catch (Exception e) {

					}
				}
			}
		}
		else if(name.equals("onNotificationOpened")) {
			Log.d(TAG, "onNotificationOpened>>>");
			//防止二次订阅
			if(onNotificationOpenedJsCallback != null)
				onNotificationOpenedJsCallback = null;
			onNotificationOpenedJsCallback = moduleContext;
			// This replays TempOnNotificationOpened rows with the same steps and the same
			// keep-on-failure behaviour as the onNotification branch above.
			List<TempOnNotificationOpened> onNotificationOpened =DataSupport.findAll(TempOnNotificationOpened.class);
			if(onNotificationOpened != null){
				for (TempOnNotificationOpened object : onNotificationOpened) {
					try {
						JSONObject ret = new JSONObject();
						ret.put("status", true);
						ret.put("title",object.getTitle());
						ret.put("summary",object.getSummary());
						ret.put("extraMap",object.getExtraMap());
						//参数false 可以保持回调存活
						onNotificationOpenedJsCallback.success(ret, false);
						object.delete();//清除数据
					} catch (Exception e) {

					}
				}
			}
		}
		else if(name.equals("onNotificationRemoved")) {
			Log.d(TAG, "onNotificationRemoved>>>");
			//防止二次订阅
			if(onNotificationRemovedJsCallback != null)
				onNotificationRemovedJsCallback = null;
			// No table is read for this event, so the listener only receives events that arrive
			// after it registers.
			onNotificationRemovedJsCallback = moduleContext;
		}
	}
	/**
	 * Reports the registration state kept in the first RegisterMessage row. A missing row gives
	 * error code -1 with an initialization message. A row whose flag is set gives status true. Any
	 * other row gives the error code and message stored in that row. Unlike the event listeners,
	 * every answer here is sent with true as the final argument.
	 */
	public void jsmethod_isRegister(final UZModuleContext moduleContext) {
		RegisterMessage registerMessage =  DataSupport.findFirst(RegisterMessage.class);
		if(registerMessage == null){
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("errorCode", -1);
				err.put("errorMessage","模块初始化异常");
				moduleContext.error(ret, err, true);
			} catch (Exception e) {

			}
		}
		else{
			if(registerMessage.isFlag()){
					try {
						JSONObject ret = new JSONObject();
						ret.put("status", true);
						moduleContext.success(ret, true);
					} catch (Exception e) {

					}
			}
			else{
				try {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					ret.put("status", false);
					err.put("errorCode", registerMessage.getErrorCode());
					err.put("errorMessage",registerMessage.getErrorMessage());
					moduleContext.error(ret, err, true);
				} catch (Exception e) {

				}
			}
		}
	}
	/**
	 * Reads the device id synchronously from the push service and returns it under the DeviceId
	 * key. There is no failure path apart from an exception while building the JSON.
	 */
	public void jsmethod_getDeviceId(final UZModuleContext moduleContext) {
		//getDeviceId
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		try {
			JSONObject ret = new JSONObject();
			ret.put("status", true);
			ret.put("DeviceId",pushService.getDeviceId());
			moduleContext.success(ret, true);
		} catch (Exception e) {

		}
	}
	/**
	 * Calls onAppStart on the service and reports success right away, without waiting for any
	 * result from the service.
	 */
	public void jsmethod_onAppStart(final UZModuleContext moduleContext) {
		//onAppStart
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.onAppStart();
		try {
			JSONObject ret = new JSONObject();
			ret.put("status", true);
			moduleContext.success(ret, true);
		} catch (Exception e) {

		}
	}
	/**
	 * target defaults to ALIAS_TARGET when the page omits it. Validation runs in a fixed order:
	 * first the alias, but only for that target, and then the tag, for every target. The alias is
	 * passed to bindTag for every target, even when it is empty.
	 */
	public void jsmethod_addTag(final UZModuleContext moduleContext) {
		int target = moduleContext.optInt("target",CloudPushService.ALIAS_TARGET);
		String tag =  moduleContext.optString("tag");
		String alias = moduleContext.optString("alias");

		// The alias is checked for ALIAS_TARGET, and the tag for every target.
		if(target ==  CloudPushService.ALIAS_TARGET){
			if(TextUtils.isEmpty(alias)){
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", -1);
					err.put("errorMessage","别名不能为空");
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
				return;
			}
		}
		if(TextUtils.isEmpty(tag)){
			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				JSONObject err = new JSONObject();
				err.put("errorCode", -1);
				err.put("errorMessage","标签不能为空");
				moduleContext.error(ret, err, false);
			} catch (Exception e) {

			}
			return;
		}
		// Tags are separated by single spaces, e.g. "a b" gives {"a","b"}; a double space produces
		// an empty tag.
		String [] tags = tag.split(" ");
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// The service answers asynchronously. Both callbacks pass false, as the event listeners
		// do, rather than the true used by the synchronous methods.
		pushService.bindTag(target, tags, alias, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}

			}
		});
	}
	/**
	 * Mirrors addTag, with the same defaults, the same validation order and the same
	 * space-separated tag list, but calls unbindTag.
	 */
	public void jsmethod_removeTag(final UZModuleContext moduleContext) {
		int target = moduleContext.optInt("target",CloudPushService.ALIAS_TARGET);
		String tag =  moduleContext.optString("tag");
		String alias = moduleContext.optString("alias");
		if(target ==  CloudPushService.ALIAS_TARGET){
			if(TextUtils.isEmpty(alias)){
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", -1);
					err.put("errorMessage","别名不能为空");
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
				return;
			}
		}
		if(TextUtils.isEmpty(tag)){
			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				JSONObject err = new JSONObject();
				err.put("errorCode", -1);
				err.put("errorMessage","标签不能为空");
				moduleContext.error(ret, err, false);
			} catch (Exception e) {

			}
			return;
		}
		// For example, "news sport" unbinds the two tags "news" and "sport".
		String [] tags = tag.split(" ");

		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.unbindTag(target, tags, alias, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}

			}
		});
	}
	/**
	 * Always lists the tags for the device target, whatever the page passes. The service's
	 * response string is returned unparsed under the response key.
	 */
	public void jsmethod_listTags(final UZModuleContext moduleContext) {
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.listTags(CloudPushService.DEVICE_TARGET, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
			}
		});
	}
	/**
	 * Rejects an empty alias before the service is called. Otherwise the service's response string
	 * is returned unchanged.
	 */
	public void jsmethod_addAlias(final UZModuleContext moduleContext) {
		String alias = moduleContext.optString("alias");
		if(TextUtils.isEmpty(alias)){
			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				JSONObject err = new JSONObject();
				err.put("errorCode", -1);
				err.put("errorMessage","别名不能为空");
				moduleContext.error(ret, err, false);
			} catch (Exception e) {

			}
			return;
		}
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.addAlias(alias, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}

			}
		});
	}
	/**
	 * Unlike addAlias, this performs no empty check, so the alias goes to removeAlias exactly as
	 * optString returned it.
	 */
	public void jsmethod_removeAlias(final UZModuleContext moduleContext) {
		String alias = moduleContext.optString("alias");
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.removeAlias(alias, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Takes no parameters. The alias list comes back as the service's raw response string.
	 */
	public void jsmethod_listAliases(final UZModuleContext moduleContext) {
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.listAliases(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
			}
		});
	}

	public void jsmethod_setNotificationSoundFilePath(final UZModuleContext moduleContext) {
		String filePath = moduleContext.optString("filePath");
		if(TextUtils.isEmpty(filePath)){
			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				JSONObject err = new JSONObject();
				err.put("errorCode", -1);
				err.put("errorMessage","声音文件不能为空");
				moduleContext.error(ret, err, false);
			} catch (Exception e) {

			}
			return ;
		}
		if(!filePath.startsWith("fs://")){
			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				JSONObject err = new JSONObject();
				err.put("errorCode", -1);
				err.put("errorMessage","仅支持fs://路径文件");
				moduleContext.error(ret, err, false);
			} catch (Exception e) {

			}
			return;
		}
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.setNotificationSoundFilePath(makeRealPath(filePath));
		try {
			JSONObject ret = new JSONObject();
			ret.put("status", true);
			moduleContext.success(ret, true);
		} catch (Exception e) {

		}
	}

	/**
	 * Binds the device to a non-empty account name. The service's outcome is relayed through the
	 * same success and error payload shape used by the tag and alias calls.
	 */
	public void jsmethod_bindAccount(final UZModuleContext moduleContext) {
		String account = moduleContext.optString("account");
		if(TextUtils.isEmpty(account)){
			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				JSONObject err = new JSONObject();
				err.put("errorCode", -1);
				err.put("errorMessage","账号名称不能为空");
				moduleContext.error(ret, err, false);
			} catch (Exception e) {

			}
			return;
		}
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.bindAccount(account, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
			}
		});
	}
	/**
	 * Takes no parameters. The service's outcome is relayed the same way as in bindAccount.
	 */
	public void jsmethod_unbindAccount(final UZModuleContext moduleContext) {
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.unbindAccount(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
			}
		});
	}
	/**
	 * Each of the four values defaults to 0, so a call with no parameters passes 0:00 to 0:00. No
	 * range check is done here, and the values are forwarded exactly as read.
	 */
	public void jsmethod_setDoNotDisturb(final UZModuleContext moduleContext) {
		int startHour = moduleContext.optInt("startHour",0);
		int startMinute = moduleContext.optInt("startMinute",0);
		int endHour = moduleContext.optInt("endHour",0);
		int endMinute = moduleContext.optInt("endMinute",0);

		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.setDoNotDisturb(startHour,startMinute,endHour,endMinute,new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					ret.put("response",response);
					moduleContext.success(ret, false);
				} catch (Exception e) {

				}
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", false);
					JSONObject err = new JSONObject();
					err.put("errorCode", errorCode);
					err.put("errorMessage",errorMessage);
					moduleContext.error(ret, err, false);
				} catch (Exception e) {

				}
			}
		});
	}
}
