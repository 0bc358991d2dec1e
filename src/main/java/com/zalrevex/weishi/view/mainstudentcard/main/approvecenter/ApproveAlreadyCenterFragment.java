/*
 * Shows, as a tab, the current user's leave requests whose Status is not 0, for a window from one
 * month before to one month after today. onCreateView binds the list, computes the window,
 * attaches MyAdapter over list1 and starts LeaveAsyncTask. That task fetches the list by HTTP GET,
 * filters it through parseResult, reverses the order and swaps the entries into list1 on the main
 * thread. Tapping a row opens LeaveDetailActivity with that entry. Setting the static isRefrash
 * flag makes the tab fetch the list again the next time it becomes visible.
 */
package com.zalrevex.weishi.view.mainstudentcard.main.approvecenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.custom.slidingtablayout.BaseSlidingTabLayoutFragment;
import com.zalrevex.weishi.entity.LeaveDetails;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.view.mainstudentcard.main.leavefragment.LeaveDetailActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批中心已经审批
 */
public class ApproveAlreadyCenterFragment extends BaseSlidingTabLayoutFragment {

    private ListView mlistView;
    private ProgressBar mprogressBar;
    private MyAdapter adapter;
    private LeaveAsyncTask mTask;
    private HttpUtil mhttp;
    private String startTime;
    private String endTime;
    /**
     * Static, so it is shared by every instance. Nothing in this class sets it to true;
     * setUserVisibleHint reads and clears it.
     */
    public static boolean isRefrash;
    /**
     * Backing list for the adapter. It is changed in place, never replaced, because MyAdapter
     * keeps this same reference.
     */
    private List<LeaveDetails> list1 = new ArrayList<LeaveDetails>();
    /**
     * Sent as the status query value, -1. Entries with Status 0 are dropped later, in parseResult.
     */
    private static final int statusAll = -1;

    /**
     * Factory used by the tab layout. It sets the tab title and colors on the new fragment instead
     * of passing arguments.
     */
    public static BaseSlidingTabLayoutFragment newInstance(String msg,int indicatorColor,int dividerColor){
        ApproveAlreadyCenterFragment f = new ApproveAlreadyCenterFragment();
        f.setTitle(msg);
        f.setIndicatorColor(indicatorColor);
        f.setDividerColor(dividerColor);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noneapprove, null);
        initView(view);
        // initData must run before setView, because setView starts the task that puts startTime
        // and endTime into the URL.
        initData();
        setView();
        setListener();
        return view;
    }

    /**
     * Builds the query window as yyyyMMdd strings one month either side of now. Calendar clamps
     * the day when the target month is shorter, so the 31st becomes the 30th in a 30-day month.
     */
    private void initData() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(Calendar.MONTH, -1);
        startTime = sdf.format(ca.getTime());

        Calendar ca2 = Calendar.getInstance();
        ca2.setTime(date);
        ca2.add(Calendar.MONTH, 1);
        endTime = sdf.format(ca2.getTime());
    }

    private void setListener() {
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The row index matches list1 because the adapter shows list1 in order. The entry
                // is cast to Serializable for the extras, and the "approve" string is passed along
                // with it to the detail screen.
                b.putSerializable("leaveDetail", (Serializable) list1.get(position));
                b.putString("approve","approve");
                Intent i = new Intent(getActivity(), LeaveDetailActivity.class);
                i.putExtras(b);
                // Request code 500. onActivityResult does nothing beyond the superclass call.
                startActivityForResult(i, 500);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload needs the pending flag, the tab becoming visible and the list, which
        // onCreateView makes and loads. Clearing the flag stops a second reload on the next
        // visibility change.
        if(isRefrash&&isVisibleToUser&&adapter!=null) {
            mTask = new LeaveAsyncTask();
            mTask.execute();
            isRefrash=false;
        }
    }

    private void setView() {
        // The adapter and the list must exist before the first load, because onPostExecute fills
        // list1 and notifies adapter.
        adapter = new MyAdapter(MyApplication.context, list1);
        mlistView.setAdapter(adapter);

        mTask = new LeaveAsyncTask();
        mTask.execute();
    }

    private void initView(View view) {
        mlistView = (ListView) view.findViewById(R.id.leave_listview);
        mprogressBar = (ProgressBar) view.findViewById(R.id.load_history_data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTask is set just before execute, whose onPreExecute creates mhttp on the same thread,
        // so both exist here. Both the HTTP request and the task are cancelled.
        if (mTask != null) {
            mhttp.cancleHttpRequest();
            mTask.cancel(true);
        }
    }

    class MyAdapter extends BaseAdapter {

        private Context ctx;
        private List<LeaveDetails> ls;
        private LayoutInflater inflater;
        /**
         * Holder for the row currently being bound, reassigned on every getView call.
         */
        ViewHolder vh = null;

        public MyAdapter(Context context, List<LeaveDetails> ls) {
            this.ctx = context;
            this.ls = ls;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ls.size();
        }

        @Override
        public Object getItem(int position) {
            return ls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows inflate the layout and cache their TextViews in a ViewHolder stored as the
            // tag; recycled rows take the holder back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fragment_approve, null);
                vh.tv_id = (TextView) convertView.findViewById(R.id.le_id);
                vh.tv_shenQingTime = (TextView) convertView.findViewById(R.id.le_shenqing);
                vh.tv_type = (TextView) convertView.findViewById(R.id.le_shiyou);
                vh.tv_leaveTime = (TextView) convertView.findViewById(R.id.le_leavetime);
                convertView.setTag(vh);
            }

            else {
                vh = (ViewHolder) convertView.getTag();
            }
            LeaveDetails ld = ls.get(position);
            // Shown numbers start at 1, so position 0 displays "1".
            position++;
            vh.tv_id.setText(String.valueOf(position));
            // Needs a string of at least ten characters. For one starting "yyyy-MM-dd" this keeps
            // "MM-dd" and shows "MM.dd".
            String shortApplyTime = ld.getApplicationTime().substring(5,10);
            String shortApplyTimeDots = shortApplyTime.replace("-", ".");
            vh.tv_shenQingTime.setText(shortApplyTimeDots);

            int type = ld.getType();
            // Type 0 shows the personal leave label and type 1 the sick leave label.
            if (type == 0) {
                vh.tv_type.setText(R.string.personal_leave);
            }
            if (type == 1) {
                vh.tv_type.setText(R.string.sick_leave);
            }

            String lea = null;

            String startDate = ld.getStartTime().substring(5,10);
            String endDate = ld.getEndTime().substring(5,10);

            String shortTime1 = startDate.replace("-", ".");
            String shortTime2 = endDate.replace("-", ".");

            // The range is shown as the start and end month-day joined by a dash, such as
            // "MM.dd-MM.dd".
            lea = shortTime1+ "-" + shortTime2;
            vh.tv_leaveTime.setText(lea);

            return convertView;
        }

        class ViewHolder {
            TextView tv_id;
            TextView tv_shenQingTime;
            TextView tv_leaveTime;
            TextView tv_type;
        }
    }

    class LeaveAsyncTask extends AsyncTask<String, String, Object> {

        /**
         * Runs on the main thread before the request. It checks the network, creates mhttp on
         * first use and shows the progress bar.
         */
        @Override
        protected void onPreExecute() {
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(getActivity());
            if (mhttp == null) {
                mhttp = new HttpUtil(MyApplication.context);
            }

            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // Asks for the user's leave list between startTime and endTime with status -1.
                String url = "askforleave/getlist?starttime=" + startTime + "&endtime=" + endTime + "&key=YOUR_API_KEY&accout=" +
                        MyApplication.userName + "&status=" + String.valueOf(statusAll);
                String result = mhttp.executeVolley("get", url, null);
                if (result != null) {
                    List<LeaveDetails> mlist;
                    // Parsing and reversing happen off the main thread. Reversing shows the
                    // entries in the opposite order to the server's array.
                    mlist = parseResult(result);
                    Collections.reverse(mlist);
                    return mlist;
                }
                else {
                    MyToast.makeText(R.string.disconnectnet);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            mprogressBar.setVisibility(View.GONE);
            // A failed load keeps the rows shown.
            if (result == null) {
                return;
            }
            try {
                // Refills list1 in place so the adapter's reference stays valid.
                if (list1.size() != 0) {
                    list1.clear();
                }
                list1.addAll((List<LeaveDetails>) result);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads a JSON array into LeaveDetails, skipping entries whose Status is 0 or missing, since
     * optInt gives 0 for both. A parse error stops the loop and returns what was read so far, or
     * an empty list when the text is not an array.
     */
    public List<LeaveDetails> parseResult(String json) {
        List<LeaveDetails> list = new ArrayList<LeaveDetails>();
        try {
            JSONArray jsonAr = new JSONArray(json);

            for(int i = 0;i<jsonAr.length();i++)
            {
                JSONObject js = jsonAr.getJSONObject(i);
                LeaveDetails ld = new LeaveDetails();
                if(js.optInt("Status")!=0) {
                    parseJson(js, ld);
                    list.add(ld);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Copies each field with opt getters, so missing keys become 0 or an empty string instead of
     * throwing. "ApplicantId" feeds setApplicationId and "ApproveTime" feeds setApproverTime.
     */
    private void parseJson(JSONObject js,LeaveDetails ld) {
        ld.setLeaveId(js.optInt("LeaveId"));
        ld.setApplicationId(js.optInt("ApplicantId"));
        ld.setApplicationName(js.optString("ApplicantName"));
        ld.setStartTime(js.optString("StartTime"));
        ld.setEndTime(js.optString("EndTime"));
        ld.setReason(js.optString("Reason"));
        ld.setCreateUser(js.optString("CreateUser"));
        ld.setApproverId(js.optInt("ApproverId"));
        ld.setApproverName(js.optString("ApproverName"));
        ld.setType(js.optInt("Type"));
        ld.setTimeInterval(js.optInt("TimeInterval"));
        ld.setTimeIntervalStr(js.optString("TimeIntervalStr"));
        ld.setClassId(js.optInt("ClassId"));
        ld.setClassName(js.optString("ClassName"));
        ld.setApplicationTime(js.optString("ApplicationTime"));
        ld.setRemark(js.optString("Remark"));
        ld.setApproverTime(js.optString("ApproveTime"));
        ld.setStatus(js.optInt("Status"));
    }
}
