/*
 * Lets the user pick one of three work modes for the student card and sends the choice to the
 * server as an order. onCreate binds the views, wires the back button and fills the list from the
 * first three rows of allMode, marking the row saved under "student_work_mode". Tapping a
 * different row sets workMode, timeType and timeHowLong, then runs MyAsyncTask, which reads those
 * fields to build the order; every row except position 1 first asks for a duration. Only a reply
 * with IsSuccess saves the new row and closes the screen with RESULT_OK, so any other outcome
 * leaves the screen open.
 */
package com.zalrevex.weishi.view.mainstudentcard.main;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.adapter.StudentCardWorkModeAdapter;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.EduSohoIconView;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作模式选择
 */
public class MainWorkModeActivity extends BaseActivity {

    /**
     * Parts of the order value. The row and duration click handlers write them just before
     * MyAsyncTask runs, and doInBackground joins them with commas.
     */
    private String workMode;
    private String timeType;
    private String timeHowLong;
    public TextView tv_title;
    private EduSohoIconView iconfont_return;
    private ListView lv_work_mode_choose;
    public static final int ModeGoToClass = 0;
    public static final int ModeTrack = 1;
    public static final int ModeNormal = 2;
    /**
     * Rows of {title, hint, selected flag}. The flag here is always "0", and setupData sets flags
     * on copies, so this static table stays unchanged. Only the first three rows reach the list.
     */
    public static String[][] allMode =
            {{Tools.getString(R.string.model_go_to_class_text), Tools.getString(R.string.model_go_to_class_hint_text), "0"},
             {Tools.getString(R.string.model_normal_text), Tools.getString(R.string.model_normal_hint_text), "0"},
             {Tools.getString(R.string.model_track_text), Tools.getString(R.string.model_track_hint_text), "0"},
             {Tools.getString(R.string.model_fly_text), Tools.getString(R.string.model_fly_hint_text), "0"},
             {Tools.getString(R.string.model_shutdown_text), Tools.getString(R.string.model_shutdown_hint_text), "0"}};

    /**
     * Duration choices as {label shown, minutes sent}. The second value becomes timeHowLong.
     */
    private String[][] mTimes = {{"30分钟", "30"}, {"1小时", "60"}, {"2小时", "120"}, {"3小时", "180"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_work_mode);
        // Views must be bound first, because initListen and initListView use iconfont_return and
        // lv_work_mode_choose.
        initView();
        initListen();
        initListView();
    }

    private void initView() {
        lv_work_mode_choose = (ListView) findViewById(R.id.lv_work_mode_choose);
        iconfont_return = (EduSohoIconView) findViewById(R.id.tv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.work_choose_text);
        findViewById(R.id.tv_clear).setVisibility(View.GONE);
    }

    private void initListen() {
        iconfont_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One list of three strings per row. setupData refills it and the adapter is handed it.
     */
    private ArrayList<ArrayList<String>> mDatas = new ArrayList<ArrayList<String>>();
    /**
     * Row index saved under "student_work_mode", defaulting to ModeGoToClass (0). It is compared
     * with tapped positions, which follow allMode order.
     */
    int studentWorkMode = 0;
    /** The row whose mode is being sent: stored as "student_work_mode" once the server takes it. */
    int chosenWorkMode;

    private void initListView() {
        // Must be read before setupData, which uses it to mark the selected row.
        studentWorkMode = SPUtils.getInt(this, "student_work_mode", ModeGoToClass);
        setupData();

        StudentCardWorkModeAdapter adapter = new StudentCardWorkModeAdapter(this, mDatas);
        adapter.setOnItemClickListener(new StudentCardWorkModeAdapter.onItemWorkModeClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the row already in use sends nothing.
                if (studentWorkMode != position) {
                    chosenWorkMode = position;
                    // list positions follow the order of allMode: go to class, normal, track
                    if (position == 0) {
                        workMode = "3";
                    } else if (position == 1) {
                        workMode = "0";
                    } else if (position == 2) {
                        workMode = "1";
                    }
                    // Position 1 needs no duration and sends "0,0,0" at once. The other rows open
                    // a dialog and send only once a duration is picked; for example, position 0
                    // with the 60-minute choice gives "3,0,60".
                    if (position == 1) {
                        workMode = "0";
                        timeType = "0";
                        timeHowLong = "0";
                        new MyAsyncTask(1).execute();
                    } else {
                        timeType = "0";
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainWorkModeActivity.this);
                        builder.setTitle(R.string.how_long_return_normal_text_text);
                        ListView listView = new ListView(MainWorkModeActivity.this);
                        // The dialog list holds labels only; the minutes are looked up again by
                        // the picked index.
                        String[] content = new String[mTimes.length];
                        for (int i = 0; i < mTimes.length; i++) {
                            content[i] = mTimes[i][0];
                        }

                        builder.setView(listView);
                        // The reference to the shown dialog is kept so the item click can close it
                        // after starting the request.
                        final AlertDialog dialog = builder.show();
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainWorkModeActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, content) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                tv.setGravity(Gravity.CENTER);

                                // Set the text color
                                tv.setTextColor(Color.parseColor("#33B5E5"));

                                // Return the view
                                return view;
                            }
                        };

                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Dialog list positions line up with mTimes rows, so the index
                                // maps straight to the minutes value.
                                timeHowLong = mTimes[position][1];
                                new MyAsyncTask(1).execute();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        lv_work_mode_choose.setAdapter(adapter);
    }

    private void setupData() {
        mDatas.clear();
        // Copies each row into a new list, forcing the flag to "1" for the row at studentWorkMode
        // and to "0" otherwise; with studentWorkMode 2 the flags read 0, 0, 1. The loop stops at
        // index 3, so the last two allMode rows are never listed.
        for (int i = 0; i < allMode.length; i++) {
            if (i < 3) {
                ArrayList<String> item = new ArrayList<String>();
                String[] content = allMode[i];
                for (int j = 0; j < content.length; j++) {
                    item.add(content[j]);
                    if (i == studentWorkMode && j == 2) {
                        item.set(2, "1");
                    } else if (j == 2) {
                        item.set(2, "0");
                    }
                }
                mDatas.add(item);
            } else {
                break;
            }
        }
    }
    /**
     * Both are created once, on first use in onPreExecute, and reused by later tasks.
     */
    public LoadingDialog loadingDialog;
    public HttpUtil mHttpUtil;
    /**
     * Sends the work mode order. type selects the request, and only type 1 does anything; any
     * other value gives null in the background and no toast afterwards.
     */
    public class MyAsyncTask extends AsyncTask<String, String, Object> {
        private int type;
        public MyAsyncTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHttpUtil == null) {
                mHttpUtil = new HttpUtil(getApplicationContext());
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(MainWorkModeActivity.this);
            }
            loadingDialog.show();
            //检测网络
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(MainWorkModeActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                if (type == 1) {
                    JSONObject model = new JSONObject();

                    try {
                        model.put("terId", MyApplication.terId);//控制终端序号
                        model.put("orderCode", 1127);
                        // The order value is "workMode,timeType,timeHowLong". timeType is always
                        // "0" as set by the click handlers.
                        model.put("orderValue", workMode + "," + timeType + "," + timeHowLong);
                        model.put("account", MyApplication.userName);
                        // The password is sent through Md5Utils.encode rather than as entered.
                        model.put("password", Md5Utils.encode(MyApplication.passWord));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Returns the server reply text. Any exception falls through to null, which
                    // onPostExecute reports as a lost connection.
                    return mHttpUtil.executeVolley("post", "sendorder/post", model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (type == 1) {
                    if (result == null) {
                        MyToast.makeText(getResources().getString(R.string.disconnectnet));
                    } else {
                        // The reply is parsed as OrderResult, and its Msg is shown whether or not
                        // the order succeeded.
                        String statuResult = (String) result;
                        Gson gson = new Gson();
                        OrderResult orderResult = gson.fromJson(statuResult, OrderResult.class);
                        MyToast.makeText(orderResult.Msg);
                        if (orderResult.IsSuccess) {
                            // The tapped row is stored only at this point, so a failed order keeps
                            // the old selection for the next launch.
                            SPUtils.putInt(MainWorkModeActivity.this, "student_work_mode", chosenWorkMode);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try so the loading dialog closes on every path, including a reply
            // that fails to parse.
            loadingDialog.dismiss();
        }
    }

}
