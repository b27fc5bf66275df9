/*
 * Contract for an activity hosting a SlidingMenu: setting the view shown behind the content,
 * reaching the menu, and switching the display between content, main menu and secondary menu.
 */
package com.rp.xywd.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.rp.xywd.lib.SlidingMenu;

public interface SlidingActivityBase
{
  void setBehindContentView(int layoutResID);
  
  void setBehindContentView(View view);
    
  void setBehindContentView(View view, ViewGroup.LayoutParams params);
  
  SlidingMenu getSlidingMenu();
  
  void toggle();
  
  void showContent();
  
  void showMenu();
  
  void showSecondaryMenu();
  
  void setSlidingActionBarEnabled(boolean enabled);
}
