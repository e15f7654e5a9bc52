/*
 * A WorkManager worker that asks the API client to fetch audio bulletins, tagging the request with
 * the class name, and reports success as soon as the request has been started. Both callbacks are
 * empty, so the fetch's outcome never changes the result.
 */
package com.ixrifen.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;

import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;

public class UpdateWorker extends Worker {

	private static final String TAG = UpdateWorker.class.getSimpleName();

	public UpdateWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public ListenableWorker.Result doWork() {

		EwnApiClient.getInstance(getApplicationContext()).fetchAudioBulletins(TAG, new ResponseCallback<Boolean>() {
			@Override
			public void onError(VolleyError error) {

			}

			@Override
			public void onSuccess(Boolean response) {

			}
		});

		return ListenableWorker.Result.success();
	}
}
