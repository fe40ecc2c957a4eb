/*
 * Loads the part images named in a JSON string on a background thread, decoding each into a
 * Bitmap. It publishes them in GlobalData.originPartsArray and the parsed items in
 * originPartsItemArray. The progress dialog is created in onPreExecute and dismissed in
 * onPostExecute. Only after that does the "originParts_BS" broadcast go out, so the UI thread is
 * told when the shared data is ready. A caught network or encoding error ends the loop, leaving
 * only the images fetched so far.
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

public class OriginPartsGetArrayAsync extends AsyncTask<String, Void, Void>{

	Context mContext;
	ProgressDialog PD;
	String result;
	
	/**
	 * Holds one entry per fetched path, in path order. The list is given to GlobalData, so later
	 * changes to either reference affect the same list.
	 */
	ArrayList<Bitmap> originPartsArray = new ArrayList<Bitmap>();
	
	public OriginPartsGetArrayAsync(Context context, String _result){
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

        // Both this call and onPreExecute run on the UI thread, so PD is always set by the time it
        // is dismissed here.
        PD.dismiss();
        
		// 傳遞originParts_BS廣播
		Intent i = new Intent();
		i.setAction("originParts_BS");
		// Listeners get only the action; everything they need was placed in GlobalData before this
		// point.
		mContext.sendBroadcast(i);
        
	}

	@Override
	protected Void doInBackground(String... params) {
		// 從JSON中取得圖片array
		ArrayList<String> keysList = ParseJson.parserJsonToOriginPartsArray(result);

		try {
			// 以對應圖片位置 產生圖片array
			for(int i=0; i<keysList.size() ; i++){
				/***	設定要讀取的圖片url ***/
				String urlStr = keysList.get(i);
				urlStr = GlobalData.Domain + URLEncoder.encode(urlStr,"utf-8");
				// Undoes the "%2F" that encoding made from "/", keeping path separators, and writes
				// the "+" it made from " " as a path's "%20". For example, "p/x y.png" becomes
				// "p%2Fx+y.png" and then "p/x%20y.png".
				urlStr = urlStr.replace("%2F", "/").replace("+", "%20");
				
	        	HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(urlStr);
				HttpResponse response;
				response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				// Copies the entire response into memory first, then opens a stream over that
				// copy.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				InputStream in = bufHttpEntity.getContent();
				
				// Null is returned for bytes that are not an image, and it is kept in the list so
				// indices still line up with keysList.
				Bitmap bm = BitmapFactory.decodeStream(in);
				originPartsArray.add(bm);
				in.close();
				// Closes this image's client after use, since every path gets a fresh
				// DefaultHttpClient.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set even when the loop was cut short, so the bitmaps and the items parsed below can
		// differ in length.
		GlobalData.originPartsArray = originPartsArray;
        GlobalData.originPartsItemArray = ParseJson.parserJsonToOriginPartsItemArray(this.result);
		return null;
	}
}
