/*
 * Sends a list of mail messages to the server and reports the outcome by broadcast. sendMail turns
 * the list into JSON with Gson and Base64-encodes its UTF-8 bytes as a single "data" parameter. It
 * passes that to NetAsyncService.getResponseString for _domain plus /api/SendMail and reads the
 * boolean "success" from the reply. The type argument picks the broadcast action: 1 for opinion
 * feedback, 2 for adding an activity, and any other value sends no broadcast.
 */
package com.calsavia.kiaaftersale_android.Service;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.calsavia.kiaaftersale_android.Models.MailModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 傳送Email功能模組 (JSON)
 * Send JSON to Server
 */
public class MailService {
    private String _domain;

    /**
     * The path is appended to _domain as-is, so a domain ending in a slash produces a double slash
     * in the URL.
     */
    public MailService(String _domain) {
        this._domain = _domain;
    }

    /**
     * Returns true only when the server reports success; a false success or any caught exception
     * returns false.
     */
    public boolean sendMail(Context mContext, List<MailModel> model, int type) {
        /** Mail傳遞格式設定 */
        Gson gson = new Gson();
        String json_string = gson.toJson(model);

        try {
            /** JSON 以 UTF-8 編碼後轉為 Base64 */
            String result = Base64.encodeToString(json_string.getBytes("UTF-8"), Base64.DEFAULT);
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("data", result));

            URL url = new URL(_domain + "/api/SendMail");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            String jsonString = NetAsyncService.getResponseString(conn, params);
            Log.d("###", "mail.result = " + jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);

            // 結果回傳
            Boolean sendStatus = jsonObject.getBoolean("success");
            Log.d("###", "sendMail = " + jsonObject.getBoolean("success"));

            // Both branches broadcast to the same action with the status extra, so one receiver
            // handles success and failure by reading that boolean.
            if (sendStatus) {    // true 表示送出郵件成功
                // 回饋意見
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.setAction("getOpinionFeedback_BS");
                    intent.putExtra("OpinionsFeedbackStatus_IE", sendStatus);
                    mContext.sendBroadcast(intent);
                }
                // 新增活動
                else if (type == 2) {
                    Intent intent = new Intent();
                    intent.setAction("getAddActivity_BS");
                    intent.putExtra("AddActivityStatus_IE", sendStatus);
                    mContext.sendBroadcast(intent);
                }
                return true;
            } else {    // false 表示發生錯誤
                // A failed reply must also carry message; without it getString throws and no
                // failure broadcast is sent.
                String errorMsg = jsonObject.getString("message");
                // 回饋意見
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.setAction("getOpinionFeedback_BS");
                    intent.putExtra("OpinionsFeedbackStatus_IE", sendStatus);
                    intent.putExtra("OpinionsFeedbackMsg_IE", errorMsg);
                    mContext.sendBroadcast(intent);
                }
                // 新增活動
                else if (type == 2) {
                    Intent intent = new Intent();
                    intent.setAction("getAddActivity_BS");
                    intent.putExtra("AddActivityStatus_IE", sendStatus);
                    intent.putExtra("AddActivityMsg_IE", errorMsg);
                    mContext.sendBroadcast(intent);
                }
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("MailService", "Json String To Base64 Fail");
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Log.e("MailService", "URL Error");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("MailService", "IOStream Error");
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("MailService", "JSON Analyze Error");
            e.printStackTrace();
        }
        return false;
    }
}
