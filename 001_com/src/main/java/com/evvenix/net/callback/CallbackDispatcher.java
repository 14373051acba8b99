package com.evvenix.net.callback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.evvenix.net.HttpManager;

import java.io.IOException;

/**
 * Callback dispatcher.
 */
public class CallbackDispatcher implements Callback{

	private ApiCallback callback;
	
	public CallbackDispatcher(ApiCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * When isSuccessful() is true, the callback runs on this thread and does its own posting. Every other
	 * outcome goes to the main handler.
	 */
	@Override
	public void onResponse(Call call, final Response response) {
		if(response.isSuccessful()) {
			callback.onSuccess(response);
		}else{
			response.close();
			HttpManager.getInstance().mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					callback.onFailure(response.code(), response.message());		
				}
			});
		}
	}

	@Override
	public void onFailure(Call call, final IOException exception) {
		HttpManager.getInstance().mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Network errors report code 0, and a null exception gives an empty message.
				String msg = exception != null ? exception.toString() : "";
				callback.onFailure(0, msg);		
			}
		});
	}
}
