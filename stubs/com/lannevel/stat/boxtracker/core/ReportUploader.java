// Stand-in for the maker's stats library uploader (not on Maven Central): sends each batch the engine (app.util's DefaultTracker) hands it to the stats server.
package com.lannevel.stat.boxtracker.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import app.util.ReportCallback;

public class ReportUploader implements ReportCallback {

    static final String REPORT_URL = "http://stat.example/boxtracker/report";

    /** json: {"events": [...]}, the stored events of one batch; the engine deletes them from its store once this returns. */
    @Override
    public void onReport(String json) {
        RetrofitHttpManager.post(REPORT_URL)
                .params("session_id", BoxTracker.getSessionId())
                .params("report", json)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String body) {
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }
}
