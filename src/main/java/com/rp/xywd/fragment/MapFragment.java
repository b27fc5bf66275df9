/*
 * Loads a list of schools from the url in the fragment's arguments on a background thread and
 * hands the result to mHandler, which fills the ListView. The view is inflated and loaded once,
 * then reused each time the fragment's view is asked for. Tapping a row saves areaType, sets the
 * loading flag, returns the school's name and sid to the hosting MapActivity and finishes it.
 */
package com.rp.xywd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rp.xywd.adapter.zbc.SchoolAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.zbc.SchooInfoBean;
import com.rp.xywd.vo.zbc.SchoolBean;
import com.rp.xywd.zbc.MapActivity;
import com.selravel.wotaotao.R;

import java.util.List;

public class MapFragment extends Fragment {
	private MapActivity context;
	private Bundle arguments;
	private ListView mListView;
	private DataParsing dataParsing;
	private SchooInfoBean schooltotal;
	private SchoolAdapter schoolAdapter;
	private List<SchoolBean> list;
	private View view;
	private ProgressBar progressBar;
	/**
	 * Passed to ZbcAppFlag.setLoading on each pick; the shown code never changes it from true.
	 */
	private boolean should_load = true; 
	private int areaType = 0;
	private String url;
	private UserInfoSPHelper SPhelper = new UserInfoSPHelper();
	public MapFragment() {
		super();
	}
	/**
	 * The url and areaType are stored in the fragment's arguments and read back when the view is
	 * first created, also after the system recreates the fragment.
	 */
	public MapFragment(String url, MapActivity context, int areaType) {
		super();
		this.url = url;
		this.context = context;
		this.areaType = areaType;
		arguments = new Bundle();
		arguments.putString("url", url);
		arguments.putInt("areaType", areaType);
		setArguments(arguments);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later calls skip inflating and reloading and
		// reuse the same list.
		if (view == null) {
			view = inflater.inflate(R.layout.nearby_fragment, null);
			context = (MapActivity) getActivity();
			arguments = getArguments();
			if(arguments != null){
				url = arguments.getString("url");
				areaType = arguments.getInt("areaType");
			}
			initView();
			loadData();
			allListener();
		}
		// A reused view may still hang on its former container, and a view with a parent can't be
		// added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	private void initView() {
		dataParsing = new DataParsing();
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		mListView = (ListView) view.findViewById(R.id.list);
	}
	
	private void loadData() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// This runs off the main thread, so the result goes to mHandler with what 0;
					// any exception sends what -1 instead.
					schooltotal = DataParsing.parseShoolInfo(url,context);
					Message msg = new Message();
					msg.obj = schooltotal;
					msg.what = 0;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(-1));
				}
			}
		}).start();
		
	}

	private void allListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SPhelper.setAreaType(areaType, getActivity());
				ZbcAppFlag.setLoading(should_load);
				// position indexes the same list the adapter was built from, because list is
				// schooltotal.getList().
				String addressed = schooltotal.getList().get(position).getName();
				String sid = schooltotal.getList().get(position).getSid();
				Intent it = new Intent();
				it.putExtra("addressed", addressed);
				it.putExtra("sid", sid);
				// Result code 1001 with the extras "addressed" and "sid" tells the calling
				// activity which school was picked.
				context.setResult(1001, it);
				context.overridePendingTransition(R.anim.slide_right_in_click , R.anim.slide_right_out_click);
				context.finish();
			}
		});
	}
	

	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so the list and
	 * progress bar are updated there and not on the loader thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				schooltotal = (SchooInfoBean) msg.obj; 
				if (schooltotal != null) {
					list = schooltotal.getList();
					// A missing or empty list leaves the ListView with no adapter, so it shows no
					// rows.
					if (list != null && list.size() != 0) {
						schoolAdapter = new SchoolAdapter(context,list);
						mListView.setAdapter(schoolAdapter);
					}
					progressBar.setVisibility(View.GONE);
				}
				break;
			case -1:
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

}
