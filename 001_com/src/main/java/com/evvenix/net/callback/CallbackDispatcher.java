package com.evvenix.net.callback;

import b.ac;
import b.e;
import b.f;

import com.evvenix.net.HttpManager;

import java.io.IOException;

/**
 * Callback dispatcher.
 */
public class CallbackDispatcher implements f{

	private ApiCallback callback;
	
	public CallbackDispatcher(ApiCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * When c() is true, the callback runs on this thread and does its own posting. Every other
	 * outcome goes to the main handler.
	 */
	@Override
	public void a(e call, final ac response) {
		if(response.c()) {
			callback.onSuccess(response);
		}else{
			HttpManager.getInstance().mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					callback.onFailure(response.b(), response.d());		
				}
			});
		}
	}

	@Override
	public void a(e call, final IOException exception) {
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
