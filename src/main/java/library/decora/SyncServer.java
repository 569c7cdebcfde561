package library.decora;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.entity.StringEntity;

import gson.SignInUpResponse;
import gson.SubmitProductResponse;

import java.util.ArrayList;
import java.util.HashSet;

import object.Brand;

import org.json.JSONObject;

/**
 * Registers the device with the brand's cloud service and runs the statements it answers with on
 * the local database. Every result reaches the OnCallBackListener on the main thread.
 */
public class SyncServer implements OnCallBackDatabaseCreateListener {
	private OnCallBackListener listener;
	private Activity activity;
	private ArrayList<Brand> brands;
	private String appVersion, timestamp, userId, deviceId, gcmToken, deviceTypeId;
	private DBAdapter dba;

	public SyncServer(OnCallBackListener listener) {
		this.listener = listener;
	}

	public void init(Activity activity, ArrayList<Brand> brands, String appVersion, String timestamp, String userId, String deviceId, String gcmToken, String deviceTypeId) {
		this.activity = activity;
		this.brands = brands;
		this.appVersion = appVersion;
		this.timestamp = timestamp;
		this.userId = userId;
		this.deviceId = deviceId;
		this.gcmToken = gcmToken;
		this.deviceTypeId = deviceTypeId;
	}

	/**
	 * Asks for a new UserID; once the listener has it, the data sync follows with that id.
	 */
	public void callRegister() {
		post(new URLs().REGISTER, new JSONObject(), new AsyncResponseHandler(activity) {
			@Override
			public void onSuccess(String content) {
				SignInUpResponse res = new Gson().fromJson(content, SignInUpResponse.class);
				if (res != null && "200".equals(res.StatusCode)) {
					listener.callRegisterCallBack(res.UserID, true);
					userId = res.UserID;
					callData();
				} else {
					listener.callRegisterCallBack(res == null ? "" : res.StatusMessage, false);
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				listener.callRegisterCallBack(content, false);
			}
		});
	}

	/**
	 * A new database first gets its tables from the creation script; the request waits for
	 * onCreateDatabase, and the database stays open while the script runs.
	 */
	public void callData() {
		boolean isNew = !activity.getDatabasePath(DBAdapter.DATABASE_NAME).exists();
		dba = new DBAdapter(activity);
		dba.initInterface(this);
		dba.open();
		if (!isNew) {
			dba.close();
			requestData();
		}
	}

	@Override
	public void onCreateDatabase(Boolean isCreated) {
		dba.close();
		if (isCreated) {
			requestData();
		} else {
			listener.callGetDataCallBack("", null, false);
			listener.callGetDataBackgroundCallBack(false);
		}
	}

	private void requestData() {
		String brandIds = "";
		for (Brand brand : brands) {
			brandIds += (brandIds.length() > 0 ? "," : "") + brand.BrandId;
		}
		JSONObject request = new JSONObject();
		try {
			request.put(RequestParamsUtils.TIMESTAMP, timestamp);
			request.put(RequestParamsUtils.BRANDID, brandIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		post(new URLs().GETDATA, request, new AsyncResponseHandler(activity) {
			@Override
			public void onSuccess(String content) {
				SubmitProductResponse res;
				String[] queries;
				try {
					res = new Gson().fromJson(content, SubmitProductResponse.class);
					queries = new Gson().fromJson(res.queries, String[].class);
					if (queries == null || res.timestamp == null) throw new IllegalStateException("No data in " + content);
				} catch (Exception e) {
					onFailure(e, content);
					return;
				}
				runQueries(queries);
				timestamp = res.timestamp;
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(RequestParamsUtils.TIMESTAMP, timestamp).apply();
				listener.callGetDataCallBack(res.Result, null, true);
				listener.callGetDataBackgroundCallBack(true);
			}

			@Override
			public void onFailure(Throwable e, String content) {
				listener.callGetDataCallBack(content, e, false);
				listener.callGetDataBackgroundCallBack(false);
			}
		});
	}

	/**
	 * Each statement the database refuses is kept in URLs.FailedQueries and in the "yourKey" set
	 * of "yourPrefsKey", and the listener hears of it once all have run.
	 */
	private void runQueries(String[] queries) {
		dba.open();
		dba.beginTransaction();
		for (String query : queries) {
			try {
				Cursor result = dba.rowQuery(query);
				if (result != null) result.close();
			} catch (SQLException e) {
				URLs.FailedQueries.add(query);
			}
		}
		dba.endTransaction();
		dba.close();
		if (!URLs.FailedQueries.isEmpty()) {
			activity.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).edit()
					.putStringSet("yourKey", new HashSet<String>(URLs.FailedQueries)).apply();
			listener.callQueryFailedCallBack(true);
		}
	}

	/**
	 * Every request names the device and the app beside its own fields.
	 */
	private void post(String url, JSONObject request, AsyncResponseHandler handler) {
		try {
			request.put(RequestParamsUtils.USERID, userId);
			request.put(RequestParamsUtils.DEVICEID, gcmToken);
			request.put(RequestParamsUtils.DEVICEHARDWAREID, deviceId);
			request.put(RequestParamsUtils.DEVICETYPEID, deviceTypeId);
			request.put(RequestParamsUtils.APPVERSIONS, appVersion);
			AsyncHttpRequest.newRequest().post(activity, url, new StringEntity(request.toString()), "application/json", handler);
		} catch (Exception e) {
			handler.onFailure(e, "");
		}
	}
}
