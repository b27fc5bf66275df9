/*
 * Lets the user pick service schools from a server list near given coordinates, starting from a
 * comma-separated set of names passed in, and returns the chosen names and their ids. A worker
 * thread loads the list and hands it to the main-thread handler. The handler drops preselected
 * names the server no longer lists, builds checkbox rows and collects the ids of the names kept.
 * Item taps toggle a row and keep listStr and listId in step; submit returns both lists with
 * result code 26 when at least one school is chosen.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.adapter.ServiceSchAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ViewHolder;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.SchooInfoBean;
import com.rp.xywd.vo.zbc.SchoolBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceSchActivity extends BaseActivity {

    private UserInfoSPHelper SPHelper = new UserInfoSPHelper();
    private DataParsing dataParsing;
    private ListView mListView;
    private ProgressBar progressBar;
    private ServiceSchAdapter mAdapter = null;
    /**
     * Row data for the adapter, one map per school with keys item_tv and item_cb; it stays null
     * when the server returns no schools.
     */
    private List<HashMap<String, Object>> list1 = null;
    /**
     * Chosen school names, and below them their sids, kept in step and both returned on submit.
     */
    private ArrayList<String> listStr = new ArrayList<>();
    private ArrayList<String> listId = new ArrayList<>();
    private Intent it = null;
    private SchooInfoBean schooltotal;
    private List<SchoolBean> list;
    private ImageView back;
    private TextView submit;
    private String serviceSch_;
    private String lat;
    private String lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_sch);
        initView();
        loadData();
        allListener();
    }

    private void initView() {
        it = getIntent();
        serviceSch_ = it.getStringExtra("serviceSch_");
        // An empty extra means nothing is preselected; otherwise "A,B" gives listStr [A, B]. The
        // extra is expected to be present, because split is called on any value that is not "".
        if (!"".equals(serviceSch_)) {
            String[] ca = serviceSch_.split(",");
            for (int i = 0; i < ca.length; i++) {
                listStr.add(ca[i]);
            }
        }
        lat = it.getStringExtra("map_lat");
        lng = it.getStringExtra("map_lng");

        dataParsing = new DataParsing();
        mListView = (ListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        back = (ImageView) findViewById(R.id.left);
        submit = (TextView) findViewById(R.id.submit);
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Path-style query: lat/<lat>/lng/<lng> is appended to the base list URL.
                String url = HttpUrl.getSchList_url + "lat/" + lat + "/lng/" + lng;
                try {
                    // This local variable shadows the field; the field is set later on the main
                    // thread from msg.obj.
                    SchooInfoBean schooltotal = DataParsing.parseShoolInfo(url, ServiceSchActivity.this);
                    Message msg = new Message();
                    msg.obj = schooltotal;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Message -1 hides the spinner and shows the network toast.
                    mHandler.sendMessage(mHandler.obtainMessage(-1));
                }
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case 0:
                    schooltotal = (SchooInfoBean) msg.obj;
                    if (schooltotal != null) {
                        list = schooltotal.getList();
                        if (list != null && list.size() != 0) {
                            //筛选已经没有的学校  遍历请求到的list
                            List<String> listname = new ArrayList<>();
                            for (int j = 0; j < list.size(); j++) {
                                String name = list.get(j).getName();
                                listname.add(name);
                            }
                            //遍历已经选的listStr ,判断在listname中，不在则移除
                            for (int k = 0; k < listStr.size(); k++) {
                                String str = listStr.get(k);
                                if (!listname.contains(str)) {
                                    listStr.remove(k);
                                    k--;
                                }
                            }
                            list1 = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                HashMap<String, Object> map = new HashMap<>();
                                String name = list.get(i).getName();
                                map.put("item_tv", name);
                                // Only names still in listStr start checked, and their sids seed
                                // listId, so listId matches the preselection after filtering.
                                if (listStr.contains(name)) {
                                    map.put("item_cb", true);
                                    listId.add(list.get(i).getSid());
                                } else {
                                    map.put("item_cb", false);
                                }
                                list1.add(map);
                            }
                        }
                        // With an empty or missing list, list1 stays null and no adapter is set;
                        // the spinner is hidden in either case.
                        if (list1 != null) {
                            mAdapter = new ServiceSchAdapter(ServiceSchActivity.this,
                                    list1, R.layout.service_sch_list_item,
                                    new String[]{"item_tv", "item_cb"},
                                    new int[]{R.id.item_tv, R.id.item_cb});
                            mListView.setAdapter(mAdapter);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void allListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's checkbox through its ViewHolder and records the new state by
                // position in ServiceSchAdapter.isSelected.
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.cb.toggle();
                ServiceSchAdapter.isSelected.put(position, holder.cb
                        .isChecked());
                // Positions index list directly because the rows were built from list in the same
                // order.
                if (holder.cb.isChecked()){
                        listStr.add(list.get(position).getName());
                        listId.add(list.get(position).getSid());
                    }else{
                        // Removal is by value and drops the first equal name and the first equal
                        // sid.
                        listStr.remove(list.get(position).getName());
                        listId.remove(list.get(position).getSid());
                    }
            }
        });
      submit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Submit requires at least one school; result code 26 carries both lists in a
              // bundle.
              if (listStr.size() != 0) {
                  Intent it = new Intent();
                  Bundle bundle = new Bundle();
                  bundle.putStringArrayList("listStr", listStr);
                  bundle.putStringArrayList("listId",listId);
                  it.putExtras(bundle);
                  setResult(26, it);
                  finish();
                  overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
              }else {
                Toast.makeText(getApplicationContext(),"请选择服务学校",Toast.LENGTH_SHORT).show();
              }
          }
      });
    }
    /**
     * 重写Back
     */
    public void onBackPressed() {
        // Applies the same slide-out animation as the back icon.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
    }
}
