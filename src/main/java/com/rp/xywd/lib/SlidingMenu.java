/*
 * Stacks three full-size FrameLayouts: content first, then the left and right menus, so the menus
 * draw over the content. Callers fill them through setContent, setMenu and setSecondaryMenu. The
 * show methods switch visibility so that at most one menu is visible, and the constructor starts
 * with both hidden.
 */
package com.rp.xywd.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：内容在下层，左菜单(behind)和右菜单(secondary)盖在内容的左右两侧。
 * 右菜单放导航，toggle()打开或关上它。阴影和手势滑动不实现，菜单只由代码开关。
 */
public class SlidingMenu extends FrameLayout {

	private final FrameLayout content;
	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		showContent();
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public void setSecondaryMenu(int res) {
		secondaryMenu.removeAllViews();
		// Inflating with secondaryMenu as the root attaches the layout's views to it directly.
		LayoutInflater.from(getContext()).inflate(res, secondaryMenu);
	}

	// 宽度为像素数
	public void setBehindWidthRes(int width) {
		// Changes in place the LayoutParams given in the constructor; the new width applies on the
		// next layout pass.
		menu.getLayoutParams().width = width;
	}

	public void setRightBehindWidthRes(int width) {
		secondaryMenu.getLayoutParams().width = width;
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowDrawable(int res) {
	}

	public void setSecondaryShadowDrawable(int res) {
	}

	public void setShadowWidth(int width) {
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
	}

	/**
	 * Only ever opens the right menu; if the left one is showing, toggle hides it instead.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showSecondaryMenu();
		}
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
		secondaryMenu.setVisibility(GONE);
	}

	public void showSecondaryMenu() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(VISIBLE);
	}
}
