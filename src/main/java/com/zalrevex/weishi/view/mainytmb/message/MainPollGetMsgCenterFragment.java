/*
 * Shows the signed-in account's stored alarms and runs the process-wide alarm poll. Opening the
 * view reads alarms from PushMsgPollDao, marks them read and zeroes the new-message counter.
 * initAlertMsgPushService starts or reuses one periodic io task. Its runnable asks the server for
 * alarms since the last end time, stores them through the same DAO, and broadcasts the unread
 * count with the time window. The static fields are the shared poll state, changed only inside the
 * synchronized start method.
 */
package com.zalrevex.weishi.view.mainytmb.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.dao.poll.getpush.PushMsgPollDao;
import com.zalrevex.weishi.entity.PushMsgPollEntity;
import com.zalrevex.weishi.service.PushService;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.TimeUtil;
import com.zalrevex.weishi.view.mainrecord.MainActivityForRecord;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** The message center: the account's alarms, newest first; opening it marks them read. */
public class MainPollGetMsgCenterFragment extends Fragment {

    /**
     * Action of the count broadcast, whose extras are AlertCount, mStartTime and mEndTime.
     */
    public static final String ACTION_COUNT = "com.zalrevex.weishi.view.mainytmb.message.PollGetBroadcastReceiver";
    /** The period of the alarm poll, as the record home refreshes the position. */
    private static final long POLL_PERIOD_S = 20;
    /** The application whose poll runs: one poll per process. */
    private static Context sPollContext;
    /**
     * The running periodic task; it is disposed only when a different context takes over.
     */
    private static Disposable sPoll;
    /**
     * The current poll's runnable, run on each period and once more on every call of
     * initAlertMsgPushService.
     */
    private static Runnable sFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code; each row shows one alarm's AlarmContent through item_family_add_pop.
        ListView list = new ListView(getActivity());
        ArrayList<String> alarms = new ArrayList<>();
        // The DAO is closed at the end of the try block, after both the read and the update.
        try (PushMsgPollDao dao = new PushMsgPollDao(getActivity())) {
            for (PushMsgPollEntity msg : dao.getAllPushMsgByUserId(MyApplication.userId)) {
                alarms.add(msg.AlarmContent);
            }
            // Runs after the read, so this screen still lists every alarm while later unread
            // counts start from zero.
            dao.updataIsreadForUserId(MyApplication.userId);
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_family_add_pop, alarms));
        // The counter key is per account: user id "u1" gives "u1newMsgCount".
        SPUtils.putInt(getActivity(), MyApplication.userId + "newMsgCount", 0);
        return list;
    }

    /**
     * Fetches the account's alarms since the last fetch (at first, of the last week), keeps them, and broadcasts
     * the count of unread ones with the period fetched: now, and every POLL_PERIOD_S while PushService.isrun from
     * the one poll of the process, which the first call starts.
     */
    public static synchronized void initAlertMsgPushService(Activity activity) {
        // Does nothing while push is off or nobody is signed in, so no poll starts then.
        if (!PushService.isrun || MyApplication.userId == null) {
            return;
        }
        // The application context is the same object for every activity in the process, so screens
        // opened later reuse the running poll instead of starting another.
        final Context context = activity.getApplicationContext();
        if (context != sPollContext) {
            // The old task is disposed before a new one starts, so two polls never run side by
            // side.
            if (sPoll != null) {
                sPoll.dispose();
            }
            sPollContext = context;
            sFetch = fetch(context);
            // The first periodic run comes one period, 20 s, after the start; the immediate fetch
            // below covers that wait.
            sPoll = Schedulers.io().schedulePeriodicallyDirect(sFetch, POLL_PERIOD_S, POLL_PERIOD_S, TimeUnit.SECONDS);
        }
        // Runs on every call, even when the poll already exists, so opening a screen refreshes the
        // count at once.
        Schedulers.io().scheduleDirect(sFetch);
    }

    private static Runnable fetch(final Context context) {
        // One HttpUtil serves every fetch of this poll.
        final HttpUtil http = new HttpUtil(context);
        return () -> {
            // Checked on every tick, because the periodic task keeps firing after sign-out or when
            // push is turned off; those ticks simply return.
            if (!PushService.isrun || MyApplication.userId == null) {
                return;
            }
            // Read once, so the whole fetch stores alarms under the account it started with, even
            // if the account changes meanwhile.
            final String userId = MyApplication.userId;
            // The window starts at the saved userId + "mEndTime", or oneWeekMs before now when
            // nothing is saved. This runnable never writes that key; the end time leaves only in
            // the broadcast.
            final String start = SPUtils.getString(context, userId + "mEndTime",
                    TimeUtil.getStringFromLong(System.currentTimeMillis() - MainActivityForRecord.oneWeekMs));
            final String end = TimeUtil.getStringFromLong(System.currentTimeMillis());
            try {
                // The password is sent as its MD5 hex, and both times are URL-encoded because the
                // pattern holds a space and colons.
                String json = http.executeVolley("get", "alarm/getlist?account=" + MyApplication.userName + "&password="
                        + Md5Utils.encode(MyApplication.passWord) + "&starttime=" + URLEncoder.encode(start, "UTF-8")
                        + "&endtime=" + URLEncoder.encode(end, "UTF-8"), null);
                // A missing reply, or anything other than a JSON array, stores nothing and
                // broadcasts nothing.
                if (json == null || !json.startsWith("[")) {
                    return;
                }
                int unread;
                try (PushMsgPollDao dao = new PushMsgPollDao(context)) {
                    // Each alarm in the array goes to the DAO under the captured user id; an empty
                    // array adds nothing but still leads to a broadcast.
                    for (PushMsgPollEntity msg : new Gson().fromJson(json, PushMsgPollEntity[].class)) {
                        dao.addPushMsg(userId, msg);
                    }
                    // The count covers every unread alarm of the account, not only the ones this
                    // fetch added.
                    unread = dao.getAllPushMsgByUserIdUnRead(userId).size();
                }
                // The broadcast carries the window just fetched, so a receiver can tell which
                // period the count follows.
                context.sendBroadcast(new Intent(ACTION_COUNT).setPackage(context.getPackageName())
                        .putExtra("AlertCount", unread)
                        .putExtra("mStartTime", start)
                        .putExtra("mEndTime", end));
            } catch (Exception e) {
                // Catching here means a failed request or bad JSON ends only this fetch, and the
                // periodic task goes on.
                e.printStackTrace();
            }
        };
    }
}
