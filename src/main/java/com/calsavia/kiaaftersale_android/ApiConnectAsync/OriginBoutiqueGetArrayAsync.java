/*
 * Downloads one bitmap for each image path listed in a JSON string, shows a non-cancelable
 * progress dialog meanwhile, then publishes the results through GlobalData and signals completion
 * with a broadcast. The JSON is given to the constructor rather than to execute. doInBackground
 * parses the paths with ParseJson, prefixes each with GlobalData.Domain, and fetches and decodes
 * them in list order. An encoding, protocol or I/O error ends the loop early, but the bitmaps
 * fetched so far and the item list still reach GlobalData. onPostExecute then dismisses the dialog
 * and sends "originBoutique_BS", so receivers should read GlobalData only after that broadcast.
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

public class OriginBoutiqueGetArrayAsync extends AsyncTask<String, Void, Void>{

	Context mContext;
	ProgressDialog PD;
	String result;
	
	/**
	 * Filled in path order by doInBackground and then assigned to GlobalData by reference, so
	 * GlobalData holds this same list object.
	 */
	ArrayList<Bitmap> originBoutiqueArray = new ArrayList<Bitmap>();
	
	public OriginBoutiqueGetArrayAsync(Context context, String _result){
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

        // PD was created in onPreExecute on the UI thread, and onPostExecute also runs there after
        // doInBackground returns, so the dialog exists here.
        PD.dismiss();
        
		// 傳遞originBoutique_BS廣播
		Intent i = new Intent();
		// The intent carries no extras, and the data is already in GlobalData because
		// doInBackground finished before this callback runs.
		i.setAction("originBoutique_BS");
		mContext.sendBroadcast(i);
        
	}

	@Override
	protected Void doInBackground(String... params) {
		// 從JSON中取得圖片array
		ArrayList<String> boutiqueArray = ParseJson.parserJsonToOriginPartsArray(result);

		try {
			// 以對應圖片位置 產生圖片array
			for(int i=0; i<boutiqueArray.size() ; i++){

				String urlStr = boutiqueArray.get(i);
				urlStr = GlobalData.Domain + URLEncoder.encode(urlStr,"utf-8");
				// Encoding turns "/" into "%2F" and " " into "+" as well, so this puts path
				// separators back and writes spaces as a path does. For example, "img/a b.png"
				// becomes "img%2Fa+b.png" and then "img/a%20b.png".
				urlStr = urlStr.replace("%2F", "/").replace("+", "%20");
				
	        	HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(urlStr);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				// Reads the whole response body into memory before the image is decoded.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				InputStream in = bufHttpEntity.getContent();
				// decodeStream returns null for data it cannot decode, and that null is still
				// added, so bitmap index i keeps matching path i.
				Bitmap bm = BitmapFactory.decodeStream(in);
				originBoutiqueArray.add(bm);
				in.close();
				// A new client is made for each image, and shutting down its connection manager
				// releases that client's connections.
				client.getConnectionManager().shutdown();
				
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached even after a caught error, so this list can then be shorter than the item list
		// parsed on the next line.
		GlobalData.originBoutiqueArray = originBoutiqueArray;
        // The item data is parsed again from the same JSON by a separate parser call, not taken
        // from the loop above.
        GlobalData.originBoutiqueItemArray = ParseJson.parserJsonToOriginPartsItemArray(this.result);
		return null;
	}
}
