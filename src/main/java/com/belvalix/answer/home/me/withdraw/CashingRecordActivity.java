/*
 * Loads the user's withdrawal records from the server and shows them in a vertical list, or shows
 * an empty placeholder when there is nothing to show. onCreate binds the views, reads an optional
 * "type" extra and then starts loadRecords. The request callback parses the JSON reply into the
 * shared records field, and bindRecords turns that field into a new adapter and picks between the
 * list and the placeholder. A network error, a non-success code or a parse failure each show the
 * placeholder and leave the list unset.
 */
package com.belvalix.answer.home.me.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.belvalix.answer.home.me.entity.RecordEntity;

import app.util.Logger2;
import app.util.StatusBarManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CashingRecordActivity extends AppBoxBaseActivity {

    private RecyclerView recordList;
    private LinearLayout emptyView;
    private List<RecordEntity> records;
    private RecordAdapter adapter;
    /**
     * Filled from the "type" intent extra, so it may be null; both uses go through
     * TextUtils.isEmpty, which treats null the same as "".
     */
    private String extractType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        recordList = (RecyclerView) findViewById(R.id.reviewing_cashing_list);
        emptyView = (LinearLayout) findViewById(R.id.no_cashing_record);
        extractType = getIntent().getStringExtra("type");
        TextView no_cash_record = (TextView) findViewById(R.id.txt_no_cashing_record);
        // With a type given, the empty-state text is replaced by a different message; without one,
        // the layout's own text stays.
        if (!TextUtils.isEmpty(extractType)) {
            no_cash_record.setText("暂无提现，快去做任务赚钱吧");
        }
        findViewById(R.id.btn_cashing_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last because the callbacks touch emptyView and recordList, which must already be
        // bound.
        loadRecords();
    }

    private void loadRecords() {
        PostRequest request = RetrofitHttpManager.post("https://api.example/behaviors/extract_cash_record");
        // The filter parameter is sent only for a non-empty type, so an untyped page asks the
        // server without any extract_type.
        if (!TextUtils.isEmpty(extractType)) {
            request.params("extract_type", extractType);
        }
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                parseRecords((String) object);
            }

            @Override
            public void onError(ApiException e) {
                emptyView.setVisibility(View.VISIBLE);
            }

            public void parseRecords(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 1 counts as success; any other code, including a missing one
                    // (optInt gives 0), shows the placeholder.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        Type type = new TypeToken<ArrayList<RecordEntity>>() {
                        }.getType();
                        // If "data" or "records" is missing, the opt call returns null and the
                        // next call throws; the catch below turns that into the empty placeholder.
                        records = new Gson().fromJson(data.optJSONArray("records").toString(), type);
                        bindRecords();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a new adapter on each call; a null list from Gson becomes an empty list so the size
     * check below cannot fail.
     */
    private void bindRecords() {
        if (records == null){
            records = new ArrayList<>();
        }
        adapter = new RecordAdapter(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(adapter);
        // Example: 3 records hide the placeholder, 0 records keep the list empty and show it.
        if (records.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        Logger2.log("CashingRecordActivity", "recordEntityList size = " + records.size());
    }

    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true).init();
    }

    @Override
    public String getPageId() {
        return "p_cashing_record";
    }
}
