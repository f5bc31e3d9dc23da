/*
 * Finds web links in a text, fetches each page's HTML title on its own thread, and reports the
 * link entries to a callback posted through the handler made in buildJoup. results, index and
 * failed are shared by buildJoup, the fetch threads and toJson, so one instance serves one build
 * at a time. Success is reported once the number of titled pages equals the number of links; the
 * first failure reports the partial list instead. toJson and toList convert the entries to and
 * from a JSON array with startindex, endindex, name and url fields.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.model.entity.JoupEntity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class JoupUtils {

	public Handler handler;
	List<JoupEntity> results;
	public int index = 0;
	// Set once a failure has been reported, so the caller hears of a failure only once.
	boolean failed = false;

	public void buildJoup(Context context, final String src,
			final CallBack callBack) {

		// The Handler binds to the calling thread's looper, so buildJoup must run on a looper
		// thread, and every callback runs there.
		handler = new Handler();

		// A throwaway TextView with Linkify WEB_URLS serves only to find the link spans in src.
		TextView textView = new TextView(context);
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		textView.setText(src);

		URLSpan[] spans = textView.getUrls();
		// Resets the shared state before a new set of fetches begins.
		if (spans != null && spans.length > 0) {
			index = 0;
			failed = false;
			results = new ArrayList<JoupEntity>();
			for (int i = 0; i < spans.length; i++) {
				URLSpan span = spans[i];
				if (results == null) {
					results = new ArrayList<JoupEntity>();
				}

				JoupEntity j = new JoupEntity();

				// Positions are kept as decimal strings, and url is the text the span covers, not
				// the value of span.getURL().
				if (textView.getText() instanceof Spanned) {
					int start = ((Spanned) textView.getText())
							.getSpanStart(span);
					int end = ((Spanned) textView.getText()).getSpanEnd(span);
					j.startPositin ="" +start;
					j.endPosition = ""+end;
					j.url = textView.getText().toString().substring(start, end);
				}

				results.add(j);

				try {
					URL urlt = new URL(span.getURL());
					// Thread position i equals the entry's index in results, because each entry is
					// added before its thread starts. If the URL fails to parse, the entry stays
					// in results without a title and no fetch is started for it.
					new MyThread(callBack, urlt, (i)).start();
				} catch (Exception e) {

				}

			}

		} else {
			// With no links, the callback is posted with null results, null json and success
			// false.
			if (callBack != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onResult(null, null, false);
					}
				});
			}
		}

	}

	public class MyThread extends Thread {

		CallBack callBack;
		int position;
		URL url;

		public MyThread(CallBack callBack, URL url, int position) {
			this.callBack = callBack;
			this.url = url;
			this.position = position;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Fetches and parses the page with a 1000 ms timeout.
				Document document = Jsoup.parse(url, 1000);
				String title = document.title();
				if (!TextUtils.isEmpty(title)) {
					if (position < results.size()) {
						results.get(position).title = title;
						// index counts titled pages; three links need three titled pages before
						// the success callback is posted.
						index++;
						if (index == results.size()) {
							if (callBack != null) {
								final String json = toJson();
								handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.onResult(results, json, true);
									}
								});
							}
						}
					}
				} else {
					// A page without a title fails like a page that can't be fetched.
					throw new IllegalStateException("no title: " + url);
				}
			} catch (Exception e) {
				// The first failed fetch reports the partial results with success false; later
				// ones report nothing more.
				if (callBack != null) {
					final String json = toJson();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!failed) {
								failed = true;
								callBack.onResult(results, json, false);
							}
						}
					});
				}
			}
		}
	}

	public interface CallBack {
		void onResult(List<JoupEntity> results, String json, boolean success);
	}

	/**
	 * Returns null when there are no entries; a missing title is written as JSON null by
	 * addProperty.
	 */
	public String toJson() {
		String json = null;
		if (results != null && results.size() > 0) {
			JsonArray jsonArray = new JsonArray();
			for(int i=0;i<results.size();i++){
				JoupEntity e = results.get(i);
				JsonObject jsonObject = new JsonObject();
				
				jsonObject.addProperty("startindex", e.startPositin);
				jsonObject.addProperty("endindex", e.endPosition);
				jsonObject.addProperty("name", e.title);
				jsonObject.addProperty("url", e.url);
				
				jsonArray.add(jsonObject);
			}
			json = jsonArray.toString();
		}
		return json;
	}
	
	/**
	 * Reverses toJson, reading missing fields as empty strings. Null or empty input gives an empty
	 * list, and a parse error gives null.
	 */
	public List<JoupEntity> toList(String jsons){
		List<JoupEntity> list = new ArrayList<JoupEntity>();
		if(!TextUtils.isEmpty(jsons)){
			try {
				JsonArray json = GUtils.fromJson(jsons, JsonArray.class);
				if(json!=null&&json.size()>0){
					for(int i=0;i<json.size();i++){
						JoupEntity entity = new JoupEntity();
						JsonObject j = json.get(i).getAsJsonObject();
						
						String startindex = GUtils.getString(j, "startindex", "");
						String endindex = GUtils.getString(j, "endindex", "");
						String name = GUtils.getString(j, "name", "");
						String url = GUtils.getString(j, "url", "");
						
						entity.startPositin = startindex;
						entity.endPosition = endindex;
						entity.title = name;
						entity.url = url;
						
						list.add(entity);
					}
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}

}
