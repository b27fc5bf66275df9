package com.rp.xywd.fragment;

import android.support.v4.app.Fragment;

/**
 * 左侧菜单，没有内容
 */
public class LeftFragment extends Fragment {
}
