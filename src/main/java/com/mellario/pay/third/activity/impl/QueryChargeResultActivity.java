package com.mellario.pay.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mellario.pay.third.activity.base.BaseTabActivity;
import com.mellario.payment.android.model.common.ResponseInfo;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.FinishClickListener;
import unnamed.FormObjectConverter;
import unnamed.HistoryItemClickListener;
import unnamed.NetRequestService;
import unnamed.PayResultAdapter;
import unnamed.PayResultListType;
import unnamed.PeriodSelectClickListener;
import unnamed.QueryResultReceiver;
import unnamed.ResourceHelper;
import unnamed.ResultDialogDismissListener;

/**
 * 充值记录查询：按今天、一周、一月分页查询（record/list.do），列表末尾的“更多”取下一页，点一条记录弹出详情
 */
public class QueryChargeResultActivity extends BaseTabActivity
{

    public QueryChargeResultActivity()
    {
    }

    public static RadioGroup getPeriodGroup(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity.periodGroup;
    }

    public static ArrayList getDayHistory(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity.histories[0];
    }

    public static ArrayList getWeekHistory(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity.histories[1];
    }

    public static ArrayList getMonthHistory(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity.histories[2];
    }

    public static View getMainView(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity.mainView;
    }

    public static Context getContext(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity;
    }

    public static void setLoading(QueryChargeResultActivity querychargeresultactivity, Boolean boolean1)
    {
        querychargeresultactivity.loading = boolean1.booleanValue();
    }

    public static BroadcastReceiver getReceiver(QueryChargeResultActivity querychargeresultactivity)
    {
        return querychargeresultactivity.receiver;
    }

    public static void setReceiver(QueryChargeResultActivity querychargeresultactivity, BroadcastReceiver broadcastreceiver)
    {
        querychargeresultactivity.receiver = broadcastreceiver;
    }

    // 0今天，1一周，2一月；没查过的时段先查第一页
    public static void setPeriod(QueryChargeResultActivity querychargeresultactivity, int i)
    {
        querychargeresultactivity.period = i;
        querychargeresultactivity.adapter = new PayResultAdapter(querychargeresultactivity, querychargeresultactivity.histories[i]);
        querychargeresultactivity.listView.setAdapter(querychargeresultactivity.adapter);
        querychargeresultactivity.moreButton.setVisibility(querychargeresultactivity.hasMore[i] ? View.VISIBLE : View.GONE);
        if(!querychargeresultactivity.queried[i])
            querychargeresultactivity.requestPage(0);
    }

    public static void onQueryResult(QueryChargeResultActivity querychargeresultactivity, ResponseInfo responseinfo)
    {
        querychargeresultactivity.dismissAllDialogs();
        if(responseinfo == null || responseinfo.getMsgCode() != 200)
        {
            String s = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
            if(responseinfo != null && responseinfo.getMsgTip() != null)
                s = responseinfo.getMsgTip();
            querychargeresultactivity.showPopup(querychargeresultactivity.mainView, ResourceHelper.getResourceId("R.drawable.sm_fail"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), s);
            return;
        }
        int i = querychargeresultactivity.requestPeriod;
        ArrayList arraylist = (ArrayList)FormObjectConverter.fromJson(responseinfo.getResponseData(), (new PayResultListType(querychargeresultactivity)).getType());
        if(arraylist == null)
            arraylist = new ArrayList();
        querychargeresultactivity.queried[i] = true;
        querychargeresultactivity.histories[i].addAll(arraylist);
        querychargeresultactivity.hasMore[i] = arraylist.size() >= 10;
        if(i == querychargeresultactivity.period)
        {
            querychargeresultactivity.adapter.notifyDataSetChanged();
            querychargeresultactivity.moreButton.setVisibility(querychargeresultactivity.hasMore[i] ? View.VISIBLE : View.GONE);
        }
        if(querychargeresultactivity.histories[i].isEmpty())
            querychargeresultactivity.showPopup(querychargeresultactivity.mainView, ResourceHelper.getResourceId("R.drawable.sm_warning"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), ResourceHelper.getResourceString("R.string.QUERY_HISTORY_NULL"));
    }

    // 每页10条，从第i条起
    private void requestPage(int i)
    {
        if(loading)
            return;
        loading = true;
        requestPeriod = period;
        receiver = new QueryResultReceiver(this, (byte)0);
        registerReceiver(receiver, new IntentFilter("query_charge_result_action"));
        showProgressDialog(ResourceHelper.getResourceString("R.string.GET_DATA_WAITING_HINT"), false, null, new ResultDialogDismissListener(this));
        Intent intent = new Intent();
        intent.putExtra("app_info_type", AppState.getAppInfo());
        intent.putExtra("days_tag", DAYS[period]);
        intent.putExtra("start_index_tag", i);
        intent.putExtra("items_perpage_tag", 10);
        intent.putExtra("action_tag", "query_charge_result_action");
        intent.putExtra("request_type_tag", 1004);
        requestSender.startRequest(intent);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(ResourceHelper.getResourceId("R.layout.main_sm_query_tabs"));
        requestSender = new NetRequestService(getApplicationContext(), "[QueryChargeResultActivity]");
        for(int i = 0; i < 3; i++)
            histories[i] = new ArrayList();
        mainView = findViewById(ResourceHelper.getResourceId("R.id.main_tab_ll"));
        findViewById(ResourceHelper.getResourceId("R.id.back_button")).setOnClickListener(new FinishClickListener(this));
        periodGroup = (RadioGroup)findViewById(ResourceHelper.getResourceId("R.id.main_radio"));
        PeriodSelectClickListener periodselectclicklistener = new PeriodSelectClickListener(this);
        findViewById(ResourceHelper.getResourceId("R.id.radio_button_day")).setOnClickListener(periodselectclicklistener);
        findViewById(ResourceHelper.getResourceId("R.id.radio_button_week")).setOnClickListener(periodselectclicklistener);
        findViewById(ResourceHelper.getResourceId("R.id.radio_button_month")).setOnClickListener(periodselectclicklistener);
        listView = (ListView)findViewById(ResourceHelper.getResourceId("R.id.list"));
        View view = getLayoutInflater().inflate(ResourceHelper.getResourceId("R.layout.main_sm_query_more_button"), null);
        moreButton = (Button)view.findViewById(ResourceHelper.getResourceId("R.id.more_btn"));
        moreButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view1)
            {
                requestPage(histories[period].size());
            }
        });
        listView.addFooterView(view, null, false);
        listView.setOnItemClickListener(new HistoryItemClickListener(this, (byte)0));
        periodGroup.check(ResourceHelper.getResourceId("R.id.radio_button_day"));
        setPeriod(this, 0);
    }

    public void onDestroy()
    {
        dismissAllDialogs();
        super.onDestroy();
    }

    private static final int DAYS[] = {
        1, 7, 30
    };
    private NetRequestService requestSender;
    private RadioGroup periodGroup;
    private ListView listView;
    private Button moreButton;
    private PayResultAdapter adapter;
    private View mainView;
    private final ArrayList histories[] = new ArrayList[3];
    private final boolean queried[] = new boolean[3];
    private final boolean hasMore[] = new boolean[3];
    private int period;
    private int requestPeriod;
    private boolean loading;
    private BroadcastReceiver receiver;
}
