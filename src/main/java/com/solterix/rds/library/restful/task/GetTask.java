/*
 * Runs one HTTP GET off the UI thread and hands the outcome to a TaskCallback. onPreExecute shows
 * the optional progress bar, doInBackground builds a RestClient from the URL, optional basic-auth
 * credentials, Field query parameters and an optional user agent, then executes and returns the
 * RestResult. onPostExecute hides the bar and passes the result, which is null if any step threw,
 * to the callback.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.UserAgentInfo;

public class GetTask extends AsyncTask<Field, Void, RestResult>{

	private String mRestUrl;
	private ProgressBar mProgressBar;
	private TaskCallback mCallback;
	private UserAgentInfo  userAgentInfo;
	private String basicAuthUsername;
	private String basicAuthPassword;
	
	public GetTask(String url, ProgressBar pb, TaskCallback callback){
		mRestUrl = url;
		mCallback = callback;
		mProgressBar = pb;
	}
	
	public GetTask(String url, ProgressBar pb, TaskCallback callback, UserAgentInfo info){
		mRestUrl = url;
		mCallback = callback;
		mProgressBar = pb;
		userAgentInfo = info;
	}
	
	public GetTask(String url, ProgressBar pb, TaskCallback callback, String username, String password){
		mRestUrl = url;
		mCallback = callback;
		mProgressBar = pb;	
		basicAuthUsername = username;
		basicAuthPassword = password;
	}	
	
	public GetTask(String url, ProgressBar pb, TaskCallback callback, String username, String password, UserAgentInfo agent){
		mRestUrl = url;
		mCallback = callback;
		mProgressBar = pb;	
		basicAuthUsername = username;
		basicAuthPassword = password;	
		userAgentInfo = agent;
	}	
	
	@Override
	protected RestResult doInBackground(Field... params) {
		RestResult result = null;
		try {
			RestClient client = null;
			// Basic auth is used only when both username and password are non-null; if either is
			// missing, the plain client is used.
			if(basicAuthUsername != null && basicAuthPassword!= null)
				client = new RestClient(mRestUrl, basicAuthUsername, basicAuthPassword);
			else
				client = new RestClient(mRestUrl);
			if(params!= null){
				for(int i = 0 ; i < params.length; ++i){
					Field field = params[i];
					// Null entries in the varargs are skipped, so execute((Field) null) sends no
					// parameters.
					if(field == null)
						continue;
					client.addParam(field.getName(), field.getValue());
				}
			}
			
			if(userAgentInfo != null)				
				client.setUserAgentInfo(userAgentInfo.getAppName() + "/" + userAgentInfo.getAppVersion());
			
			client.execute(RestClient.RequestMethod.GET);

			result = client.getResult();
			result.setUrl(mRestUrl);
		 } catch (Exception e) {
		     e.printStackTrace();
		 }
		 return result;
	}

	@Override
	protected void onPreExecute() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }		
	}	
	
	@Override
	protected void onProgressUpdate(Void... progress) {
        
    }

	@Override
	protected void onPostExecute(RestResult result) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }		
		// The callback is invoked without a null check, so every constructor caller must supply
		// one.
		mCallback.onTaskComplete(result);
		super.onPostExecute(result);
	}

}
