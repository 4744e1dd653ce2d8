package sdk.com.Joyreach.promotion.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.adapter.ApkInfoListAdapter;
import sdk.com.Joyreach.promotion.model.ApkInfo;
import sdk.com.Joyreach.util.AppUtils;

/**
 * 一键卸载：列出已安装的应用，批量卸载选中的应用
 */
public class PromSysOptiOneKeyUninstallActivity extends AbstractSysOptimizeActivity {

    private ApkInfoListAdapter adapter;
    private TextView titleView, countView, roomView;
    private ListView appListView;
    private CheckBox selectAllCheckBox;
    private Button uninstallButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jr_prom_sys_opti_one_key_uninstall_activity);
        // Paired with unregisterMediaReceiver in onDestroy. Keep the two balanced.
        registerMediaReceiver();
        bindViews();
        setListeners();
        // scanMode and taskIndex must be set before startScan. This screen uses 3; the
        // release-room screen uses 2.
        scanMode = 3;
        taskIndex = 0;
        startScan();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.jr_ibtn_title_left);
        titleView = (TextView) findViewById(R.id.jr_tv_title);
        countView = (TextView) findViewById(R.id.jr_tv_installed_app_count);
        roomView = (TextView) findViewById(R.id.jr_tv_room);
        appListView = (ListView) findViewById(R.id.jr_lv_apk_info_list);
        selectAllCheckBox = (CheckBox) findViewById(R.id.jr_cb_select_all);
        uninstallButton = (Button) findViewById(R.id.jr_btn_uninstall);
        progressLayout = (LinearLayout) findViewById(R.id.jr_ll_progress_bar);
    }

    private void setListeners() {
        titleView.setText(R.string.jr_one_key_uninstall);
        adapter = new ApkInfoListAdapter(getApplicationContext());
        appListView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    adapter.clearSelection();
                }
            }
        });
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions index into items. This holds because the adapter gets a copy in the
                // same order.
                List<Integer> selected = adapter.getSelectedPositions();
                if (selected.size() == 0) {
                    showToast(getString(R.string.jr_tip_no_one_choice));
                    return;
                }
                // 每个选中的应用各打开一个系统卸载界面
                for (Integer position : selected) {
                    AppUtils.uninstallApp(getApplicationContext(), items.get(position).getPackageInfo().packageName);
                }
                // The list itself is refreshed on return from the uninstall screens, through
                // onRestart.
                adapter.clearSelection();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从卸载界面返回后重新读取已安装的应用
        totalSize = 0;
        startScan();
    }

    @Override
    protected void updateList() {
        countView.setText(String.valueOf(items.size()));
        roomView.setText(Formatter.formatFileSize(getApplicationContext(), totalSize));
        // 扫描在后台进行，列表拿到的是一份副本，顺序与 items 相同
        adapter.setApps(new ArrayList<ApkInfo>(items));
        // Unchecking fires the listener, which clears the selection. The next call covers the case
        // where the box was already unchecked.
        selectAllCheckBox.setChecked(false);
        adapter.clearSelection();
    }

    @Override
    protected void onDataChanged() {
        // 存储卡挂载或卸载后重新扫描，网络变化与此无关
        if (!netChanged) {
            // Reset before rescanning, as in onRestart.
            totalSize = 0;
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMediaReceiver();
    }
}
