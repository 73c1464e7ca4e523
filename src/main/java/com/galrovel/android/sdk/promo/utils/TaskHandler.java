package com.galrovel.android.sdk.promo.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request built by ParamsMapBuilder (a GET with the parameters in the query) through
 * the shared client and hands the reply body, or null on any failure or a status other than 200,
 * to the task on the UI thread. With loadingEnable and a layout id, that layout is shown in a
 * dialog while the request runs.
 */
public class TaskHandler extends AsyncTask<Map<String, String>, Void, String> {
	private static final String TAG = "TaskHandler";

	private final Context context;
	private final boolean loadingEnable;
	private final boolean cancelAble;
	private final int loadingResID;
	private final Task task;
	private Dialog loading;
	private String info;

	public TaskHandler(Context context, boolean loadingEnable, boolean cancelAble, int loadingResID, Task task) {
		this.context = context;
		this.loadingEnable = loadingEnable;
		this.cancelAble = cancelAble;
		this.loadingResID = loadingResID;
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		// A zero layout id shows no dialog even with loading on; with one, context must be able to
		// show dialogs, e.g. an Activity.
		if (loadingEnable && loadingResID != 0) {
			loading = new Dialog(context);
			loading.setContentView(loadingResID);
			// Cancelling the dialog only closes it; the request runs on and the task is still
			// called.
			loading.setCancelable(cancelAble);
			loading.show();
		}
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		// Copied so that removing the address below leaves the caller's map intact; only the first
		// map is sent.
		Map<String, String> values = new LinkedHashMap<String, String>(params[0]);
		HttpGet request = null;
		try {
			URIBuilder uri = new URIBuilder(values.remove(ParamsMapBuilder.KEY_URL));
			for (Map.Entry<String, String> entry : values.entrySet()) {
				// URIBuilder encodes each name and value, in map order.
				uri.addParameter(entry.getKey(), entry.getValue());
			}
			request = new HttpGet(uri.build());
			HttpResponse response = HttpClientHolder.getInstance().execute(request);
			// reading the whole body also frees the connection for the next request
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int code = response.getStatusLine().getStatusCode();
			// The body was read first, so a non-200 reply has already given its connection back.
			if (code == HttpStatus.SC_OK) {
				return body;
			}
			info = "HTTP " + code;
		} catch (Exception e) {
			info = e.toString();
			if (request != null) {
				// Aborting hands the pooled connection back when the reply was not read.
				request.abort();
			}
		}
		GalrovelDebug.i(TAG, "request failed: " + info);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (loading != null) {
			loading.dismiss();
		}
		// info was set in doInBackground; AsyncTask makes that write visible here on the UI
		// thread.
		task.doTask(result, info);
	}
}
