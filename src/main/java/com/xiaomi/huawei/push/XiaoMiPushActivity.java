/*
 * Handles system notifications that are opened through the push SDK's popup activity and passes
 * them to the web layer. If XhPushModule.onNotificationJsCallback is set, the title, content and
 * extras are delivered immediately as a JSON object. Otherwise they are saved as a
 * TempOnNotification row, which jsmethod_addEventListener replays once an onNotification listener
 * registers.
 */
package com.xiaomi.huawei.push;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.xiaomi.huawei.push.dababase.TempOnNotification;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiPushActivity extends AndroidPopupActivity {

  static final String TAG = "XiaoMiPushActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
    Log.d("OnMiPushSysNoticeOpened", "title: " + title + ", content: " + content + ", extMap: "
        + extMap);
    if(XhPushModule.onNotificationJsCallback != null) {
      try {
        JSONObject ret = new JSONObject();
        ret.put("status", true);
        ret.put("title",title);
        ret.put("summary",content);
        ret.put("extraMap",simpleMapToJson(extMap));
        //参数false 可以保持回调存活
        XhPushModule.onNotificationJsCallback.success(ret, false);
      } catch (Exception e) {

      }
    }
    else{
      TempOnNotification onNotification = new TempOnNotification(title,content,simpleMapToJsonStr(extMap));
      onNotification.save();
    }
  }
  /**
   * Produces "{}" for a null or empty map. Each entry is copied with its key turned into a string,
   * so {k=v} becomes {"k":"v"}. An entry whose put throws JSONException is logged and left out.
   */
  public static String simpleMapToJsonStr(Map<String,String> map){
    JSONObject jsonObject = new JSONObject();
    if(map!=null && !map.isEmpty()){
      Set<?> keySet = map.keySet();
      for(Object key: keySet){
        try {
          jsonObject.put(String.valueOf(key), map.get(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return jsonObject.toString();
    }
    else
      return jsonObject.toString();
  }
  /**
   * Does the same conversion as simpleMapToJsonStr but returns the object itself, so it nests
   * inside the callback payload instead of appearing as a string.
   */
  public static JSONObject simpleMapToJson(Map<String,String> map){
    JSONObject jsonObject = new JSONObject();
    if(map!=null && !map.isEmpty()){
      Set<?> keySet = map.keySet();
      for(Object key: keySet){
        try {
          jsonObject.put(String.valueOf(key), map.get(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return jsonObject;
  }

}
