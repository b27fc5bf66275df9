package com.rp.xywd.myview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's views; each field stays null until assigned.
 */
public class ViewHolder{
	public TextView tv = null;  //商店名字
	public CheckBox cb = null; //商店选择框
	public ImageView bianji = null; //编辑图片
	public ImageView shancu = null; //删除图片
	public ImageView img = null;  //图片
	public TextView title = null; //物品描述
	public TextView price = null; //物品价格
	public ImageView isExist = null; //物品是否存在
	public TextView label = null; //分组名称
}
