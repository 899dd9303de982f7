/*
 * Search landing screen: the user types a keyword, taps a past keyword or taps a server-supplied
 * label. Each choice stores the keyword through DbAddAndSearchUtils and opens SearchResultActivity
 * with it under the extra "searchData". Past keywords live in MyApplication.dbEntityList, a field
 * shared with SerHisWordAdapter that findData reloads from the database on every onResume. Labels
 * are requested in initDate and arrive later in getMessage, which fills the list CommWordAdapter
 * already holds. The scan button asks for camera permission, scans once it is granted, and passes
 * any scanned text to ScanResultActivity.
 */
package com.elnenix.sdy.ui.search;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.DbEntity;
import com.elnenix.sdy.entity.LableEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.ui.home.ScanResultActivity;
import com.elnenix.sdy.ui.search.adapter.CommWordAdapter;
import com.elnenix.sdy.ui.search.adapter.SerHisWordAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.DbAddAndSearchUtils;
import com.elnenix.sdy.utils.JumpToScan;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;
import com.elnenix.sdy.utils.viewutils.NonScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_show_history)
public class SearchShowHistoryActivity extends BaseActivity {
    @ViewInject(R.id.scan_code)
    View ScanCode;
    @ViewInject(R.id.tvCancle)
    TextView tvCancle;
    @ViewInject(R.id.nlvSerHis)
    NonScrollListView ngvSerWord;
    @ViewInject(R.id.ngvCommendW)
    NonScrollGridView ngvCommWord;
    @ViewInject(R.id.iv_del_search_his)
    RelativeLayout ivDelHis;
    //返回按钮
    @ViewInject(R.id.back_layout)
    View back_layout;
    @ViewInject(R.id.et_search)
    AutoCompleteTextView etSearch;
    String[] result_about_word = new String[]{"三道堰", "黄龙溪"};

    //数据
    private List<LableEntity> datas = new ArrayList<>();
    private CommWordAdapter commWordAdapter;
    private SerHisWordAdapter serHisWordAdapter;
    /**
     * Static reference to the most recent instance, assigned in initDate; nothing in this class
     * clears it.
     */
    public static SearchShowHistoryActivity instence;
    //是否有搜索历史
    private boolean hasData = false;
    /**
     * Shared application object; its dbEntityList field is the history list that SerHisWordAdapter
     * displays.
     */
    private MyApplication myApplication;
    private DbAddAndSearchUtils dbAddAndSearchUtils;

    /**
     * Receives replies posted to the handler passed in initDate. For what 2004 the payload is a
     * JSON string whose datas field is itself a JSON array of labels. Each reply is appended
     * rather than replacing the list, and the adapter is refreshed because it holds this same
     * list.
     */
    @Override
    protected void getMessage(Message msg, int what) {
        //全部标签
        if (msg.what == 2004) {
            String data = JSON.parseObject((String) msg.obj, DatasTotalEntity.class).getDatas();
            datas.addAll(JSON.parseArray(data, LableEntity.class));
            commWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before initDate and before any listener fires, since both use myApplication and
     * dbAddAndSearchUtils.
     */
    @Override
    protected void findViews() {
        myApplication = MyApplication.getInstance();
        dbAddAndSearchUtils = new DbAddAndSearchUtils();
    }

    @Override
    protected void setEvent() {
        //取消
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's send action or an Enter key. Returning true
                // consumes the event; any other action returns false and is left to the view.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter arrives as a down event and then an up event, so only the
                    // up event, or an action with no event, runs the search; one press searches
                    // once.
                    if (event == null || event.getAction() == MotionEvent.ACTION_UP) {
                        //执行发送
                        String key = etSearch.getText().toString();
                        // An empty box shows a prompt instead of searching; text made only of
                        // spaces is not empty here and is searched as it stands.
                        if (TextUtils.isEmpty(key)) {
                            new AlertDialog(context, "提示", "请输入搜索内容").show();
                        } else {
                            //关键字建立数据库保存操作
                            dbAddAndSearchUtils.dbAdd(key);
                            // The keyword is stored before the results screen opens, so findData
                            // in onResume can list it when the user comes back.
                            Intent intent_search_result = new Intent(context, SearchResultActivity
                                    .class);
                            intent_search_result.putExtra("searchData", key);
                            startActivity(intent_search_result);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        //删除历史
        ivDelHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData) {
                    // The delete runs only when the dialog callback reports isNegative as true.
                    new AlertDialog(context, "提示", "是否删除所有记录？", new AlertDialog
                            .OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int button, boolean isNegative) {
                            if (isNegative) {
                                try {
                                    // Removes every stored keyword row, then empties the shared
                                    // list in place so the adapter, which reads that list, shows
                                    // no rows. If the delete throws, neither the list nor the view
                                    // changes.
                                    dbAddAndSearchUtils.getDbManager().delete(DbEntity.class);
                                    myApplication.dbEntityList.clear();
                                    serHisWordAdapter.notifyDataSetChanged();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).show();
                }
            }
        });
        //点击返回按钮 返回
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Same exit animation as onBackPressed.
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });
        //扫一扫
        ScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否打开拍照权限
                new JumpToScan().checkVersion(SearchShowHistoryActivity.this, CAMERA_OK);
            }
        });
        ngvSerWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared history list as findData left it (reversed); tapping
                // re-stores the keyword before opening its results.
                if (myApplication.dbEntityList != null && myApplication.dbEntityList.size() > 0) {
                    String key = myApplication.dbEntityList.get(position).getData();
                    dbAddAndSearchUtils.dbAdd(key);
                    Intent intent_search_result = new Intent(context, SearchResultActivity.class);
                    intent_search_result.putExtra("searchData", key);
                    startActivity(intent_search_result);
                }
            }
        });
        ngvCommWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as a typed search, using the tapped label's name as the keyword.
                if (datas != null && datas.size() > 0) {
                    String key = datas.get(position).getName();
                    dbAddAndSearchUtils.dbAdd(key);
                    Intent intent_search_result = new Intent(context, SearchResultActivity.class);
                    intent_search_result.putExtra("searchData", key);
                    startActivity(intent_search_result);
                }
            }
        });
    }

    @Override
    protected void initDate() {
        instence = this;
        // Both adapters receive their data by reference: datas is filled later by getMessage, and
        // the history adapter reads MyApplication.dbEntityList directly.
        commWordAdapter = new CommWordAdapter(context, datas);
        ngvCommWord.setAdapter(commWordAdapter);
        serHisWordAdapter = new SerHisWordAdapter(context, myApplication.dbEntityList);
        ngvSerWord.setAdapter(serHisWordAdapter);
        // Requests all labels with an empty argument; the reply reaches getMessage through
        // handler.
        OtherCollector.getInstance().GetLableList(context, handler, "");

    }

    /**
     * Request code passed to JumpToScan.checkVersion and matched in onRequestPermissionsResult.
     */
    private final int CAMERA_OK = 456;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_OK) {
            // Only the first grant result is checked; an empty array, as for an interrupted
            // request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new JumpToScan().toScan(SearchShowHistoryActivity.this);
            } else {
                new AlertDialog(context, "提示", "您未开启摄像权限，请在权限管理里开启相应权限").show();
            }
        }
    }

    /**
     * 扫一扫结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ZXing returns null when the request code is not its scan request, so other results go to
        // the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // No contents means no code was read, and nothing opens.
            if (result.getContents() != null) {
                String uri = result.getContents();
                Intent intent = new Intent(context, ScanResultActivity.class);
                intent.putExtra("uri", uri);
                intent.putExtra("title", "扫一扫");
                startActivity(intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the history current after a results screen has stored
        // another keyword.
        findData();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
    }

    /**
     * 查找最新的搜索数据
     */
    private void findData() {
        // Replaces the shared list reference with a fresh database read; if the read throws, the
        // previous list stays in place.
        try {
            //倒序
            myApplication.dbEntityList = dbAddAndSearchUtils.getDbManager().selector(DbEntity.class).findAll();
            if (myApplication.dbEntityList != null && myApplication.dbEntityList.size() > 0) {
                // Reverses the rows from the order findAll returned them; a null or empty result
                // is left as it is.
                Collections.reverse(myApplication.dbEntityList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // When rows exist, the adapter is told to redraw from the newly assigned list.
        if (myApplication.dbEntityList != null && myApplication.dbEntityList.size() > 0) {
            hasData = true;
            serHisWordAdapter.notifyDataSetChanged();
        } else {
            hasData = false;
        }
    }
}
