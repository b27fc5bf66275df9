/*
 * Shows a list of exercises that arrives ready-made in the launching Intent, and opens each one in
 * ExerciseDetailActivity. onCreate binds the views, reads the ActivityBean and wires the
 * listeners. Every onResume then posts message 1, so the handler rebuilds the adapter from that
 * bean. When a detail screen returns, onActivityResult stores the returned sign and position.
 * Android delivers that result before onResume, so the next rebuild writes the sign into the
 * matching row before the list is shown.
 */
package com.rp.xywd.cj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rp.xywd.ExerciseDetailActivity;
import com.rp.xywd.adapter.cj.ExerciseAdapter;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.vo.cj.ActivityBean;
import com.rp.xywd.vo.cj.ActivityData;
import com.selravel.wotaotao.R;

import java.util.List;

/*
 * 练习列表
 */
public class ExerciseActivity extends Activity{
	private ImageView back;//返回
	private LinearLayout linear1;//进度条
	private RelativeLayout relativelayout;//网络状态提示
	private LinearLayout linearlayout;
	private ListView listview;
	private ExerciseAdapter exerciseAdapter;
	
    private ActivityBean activityBean;
    private List<ActivityData> listdata;
	private String url=null;
	private DataParsing_cj dataParsing=new DataParsing_cj();
	
	/**
	 * pos, sign and is_change hold the last result from a detail screen. is_change stays true once
	 * set, so each later resume writes the same sign into the same row again.
	 */
	private int pos=0;
	private String sign="false";
	private Boolean is_change=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise);
		
		init();
		getinfo();
		initListener();
	}
	
	
	private void init(){
		back = (ImageView) findViewById(R.id.back);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		listview = (ListView) findViewById(R.id.listview);
		
		// Start in the loading state: the progress area stays visible until the handler's message
		// 1 hides it.
		linear1.setVisibility(View.VISIBLE);
		linearlayout.setVisibility(View.GONE);
	}
	

	private void initListener(){
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listdata, which the handler sets from the same bean it gives
				// the adapter, so rows and listdata line up.
				ActivityData bean=listdata.get(position);
				Intent it = new Intent(ExerciseActivity.this,ExerciseDetailActivity.class);

				it.putExtra("bean", bean);
				it.putExtra("position", position);

				// Request code 1000 is not checked in onActivityResult, so any returned Intent is
				// treated as an exercise result.
				startActivityForResult(it,1000);
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		
	}
	
	
	
	private void getinfo(){
		Intent intent = getIntent();
		// Requires the launching Intent to carry extras. A missing "data" key leaves activityBean
		// null, which the handler shows as the network prompt.
		activityBean = (ActivityBean) intent.getExtras().getSerializable("data");
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (activityBean==null) {
					relativelayout.setVisibility(View.VISIBLE);
					linearlayout.setVisibility(View.GONE);
					
					Toast.makeText(ExerciseActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}else {
					relativelayout.setVisibility(View.GONE);
					linearlayout.setVisibility(View.VISIBLE);
					
					listdata=activityBean.getData();
					// Example: the detail screen returns sign "true" and position 2, so row 2's
					// sign becomes "true" before the adapter is built.
					if (is_change) {
						listdata.get(pos).setSign(sign);
					}
					exerciseAdapter=new ExerciseAdapter(ExerciseActivity.this, listdata);
					listview.setAdapter(exerciseAdapter);
				}
				linear1.setVisibility(View.GONE);
				break;
			case -1:
				Toast.makeText(ExerciseActivity.this, activityBean.getMsg(), Toast.LENGTH_SHORT).show();
				linear1.setVisibility(View.GONE);
			default:
				break;
			}
		};
	};
	
	/** 
	* 用户完成练习，返回需要返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent leaves the previous pos, sign and is_change untouched. A result without
		// "position" falls back to row 0.
		if (data!=null) {
			sign = data.getStringExtra("sign");
			pos = data.getIntExtra("position", 0);
			is_change = true;
		}
	}
	
	
	/** 
	* 每次回到界面时刷新列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The message is posted rather than handled directly, so the rebuild runs on the main
		// thread after onResume returns. A new adapter is created on every resume.
		handler.sendMessage(handler.obtainMessage(1));
	}
}
