package com.rp.xywd.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.rp.xywd.lib.SlidingMenu;

/**
 * Operations an activity offers to set the view behind its content and to open or close its
 * SlidingMenu.
 */
public interface SlidingActivityBase
{
  void setBehindContentView(int paramInt);
  
  void setBehindContentView(View paramView);
    
  void setBehindContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams);
  
  SlidingMenu getSlidingMenu();
  
  void toggle();
  
  void showContent();
  
  void showMenu();
  
  void showSecondaryMenu();
  
  void setSlidingActionBarEnabled(boolean paramBoolean);
}
