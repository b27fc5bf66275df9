/*
 * Shows two fragments in a ViewPager, a category manager at page 0 and a quick price editor at
 * page 1, with two image tabs above them. Tapping a tab swaps both tab images to mark it selected
 * and moves the pager. Swiping fires onPageSelected, which sets the same images and then clicks
 * the matching tab, so both paths end in onClick.
 */
package com.rp.xywd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rp.xywd.adapter.MyViewPagerAdapter;
import com.rp.xywd.fragment.ClassManagerFragment;
import com.rp.xywd.fragment.FastModifyPriceFragment;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

public class ClassManagerMainActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vPager_Sc;
	private List<Fragment> fragments = null;
	private MyViewPagerAdapter myViewPagerAdapter = null;
	private ImageView modify_price, class_manager;
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_manager_main);
		initView();
		setPagerAdapter();
	}

	private void initView() {
		vPager_Sc = (ViewPager) findViewById(R.id.vPager_Sc);
		modify_price = (ImageView) findViewById(R.id.modify_price);
		class_manager = (ImageView) findViewById(R.id.class_manager);
		modify_price.setOnClickListener(this);
		class_manager.setOnClickListener(this);
	}

	private void setPagerAdapter() {
		fragments = new ArrayList<Fragment>();

		// Order matters: the list index is the page number that onClick and onPageSelected switch
		// on.
		fragments.add(new ClassManagerFragment(ClassManagerMainActivity.this));
		fragments.add(new FastModifyPriceFragment(ClassManagerMainActivity.this));

		myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
		vPager_Sc.setAdapter(myViewPagerAdapter);
		vPager_Sc.setCurrentItem(0);
		vPager_Sc.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each branch sets both images so that only the chosen tab shows its selected (x) version.
		case R.id.class_manager:
			class_manager.setBackgroundResource(R.drawable.classx_);
			modify_price.setBackgroundResource(R.drawable.fastmodifyprice);
			vPager_Sc.setCurrentItem(0);
			break;
		case R.id.modify_price:
			class_manager.setBackgroundResource(R.drawable.class_);
			modify_price.setBackgroundResource(R.drawable.fastmodifypricex);
			vPager_Sc.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		switch (page) {
		case 0:
			class_manager.setBackgroundResource(R.drawable.classx_);
			modify_price.setBackgroundResource(R.drawable.fastmodifyprice);
			// performClick re-enters onClick, which sets the same images and selects the page
			// already showing.
			class_manager.performClick();
			break;
		case 1:
			class_manager.setBackgroundResource(R.drawable.class_);
			modify_price.setBackgroundResource(R.drawable.fastmodifypricex);
			modify_price.performClick();
			break;
		}

	}
}
