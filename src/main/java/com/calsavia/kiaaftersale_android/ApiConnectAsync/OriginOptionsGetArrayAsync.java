/*
 * Fetches the images named in a JSON string in the background and stores them, with their parsed
 * item data, in GlobalData.carPartsOptionsArray and carPartsOptionsItemArray. A non-cancelable
 * progress dialog covers the work. When the work finishes, the dialog is dismissed and a
 * "carPartsOptions_BS" broadcast without extras tells listeners to read GlobalData. A caught
 * encoding, protocol or I/O error stops the remaining downloads but still publishes what was
 * gathered.
 */
package com.calsavia.kiaaftersale_android.ApiConnectAsync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ParseJson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class OriginOptionsGetArrayAsync extends AsyncTask<String, Void, Void>{

	Context mContext;
	ProgressDialog PD;
	String result;
	
	/**
	 * Collects decoded bitmaps in the same order as the keys. The field is handed to GlobalData at
	 * the end of doInBackground.
	 */
	ArrayList<Bitmap> originPartsArray = new ArrayList<Bitmap>();
	
	public OriginOptionsGetArrayAsync(Context context, String _result){
		mContext = context;
		this.result = _result;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

        // 顯示Progress Dialog
        PD = new ProgressDialog(mContext);
        PD.setTitle(mContext.getResources().getString(R.string.progress_dialog_title));
        PD.setMessage(mContext.getResources().getString(R.string.progress_dialog_loading_msg));
        PD.setCancelable(false);
        PD.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

        // Dismissed before the broadcast, so a receiver that opens new UI does not find this
        // dialog still showing.
        PD.dismiss();
        
		// 傳遞carPartsOptions_BS廣播
		Intent i = new Intent();
		i.setAction("carPartsOptions_BS");
		// Sent only after doInBackground has returned, which makes the GlobalData fields safe to
		// read in the receiver.
		mContext.sendBroadcast(i);
        
	}

	@Override
	protected Void doInBackground(String... params) {
		// 從JSON中取得圖片array
		ArrayList<String> keysList = ParseJson.parserJsonToOriginPartsArray(result);

		try {
			// 以對應圖片位置 產生圖片array
			for(int i=0; i<keysList.size() ; i++){

				String urlStr = keysList.get(i);
				urlStr = GlobalData.Domain + URLEncoder.encode(urlStr,"utf-8");
				// URLEncoder also escapes "/" and writes " " as "+", so this restores the path and
				// its spaces. For example, "a/b c.jpg" becomes "a%2Fb+c.jpg" and then "a/b%20c.jpg".
				urlStr = urlStr.replace("%2F", "/").replace("+", "%20");
				
	        	HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(urlStr);
				HttpResponse response;
				response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				// Buffers the full body, so the image is decoded from memory and not from the open
				// connection.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				InputStream in = bufHttpEntity.getContent();
				
				// An undecodable body yields null, which is stored anyway and keeps positions
				// aligned with the keys.
				Bitmap bm = BitmapFactory.decodeStream(in);
				originPartsArray.add(bm);
				in.close();
				// Each iteration owns its own client, and shutting it down here frees that
				// client's connections before the next image is fetched.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Assigned whether the loop completed or stopped on an error, so after an error it may
		// hold fewer entries than the item list.
		GlobalData.carPartsOptionsArray = originPartsArray;
        GlobalData.carPartsOptionsItemArray = ParseJson.parserJsonToOriginPartsItemArray(this.result);
		return null;
	}
}
