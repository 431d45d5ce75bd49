/*
 * Image button for one menu item: a click runs that item's action through its menu, and a long
 * click shows its title in a toast. setMenuData must be called first, because both listeners read
 * the stored menu and item.
 */
package com.melvedex.docc.utils.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Menu item view with its padding and minimum width removed
 *
 */
public class MenuItemMarginless extends ImageView {

	/**
	 * Default style for the three-argument constructor, giving the view the platform action-button
	 * look.
	 */
	@SuppressLint("InlinedApi")
	public static final int ATTR_STYLE = android.R.attr.actionButtonStyle;

	private Menu mMenu;
	private MenuItem mMenuItem;

	private OnClickListener mOnClick = new OnClickListener() {

	    @Override
	    public void onClick(View v) {
	        mMenu.performIdentifierAction(mMenuItem.getItemId(), 0);
	    }
	};

	private OnLongClickListener mOnLongClick = new OnLongClickListener() {

	    @Override
	    public boolean onLongClick(View v) {
	        Toast.makeText(v.getContext(), mMenuItem.getTitle(), Toast.LENGTH_SHORT).show();
	        // Returning true consumes the long click, so the toast shows the title and the
	        // click action does not also run.
	        return true;
	    }
	};

	public MenuItemMarginless(Context context) {
	    this(context, null);
	}

	public MenuItemMarginless(Context context, AttributeSet attrs) {
	    this(context, null, ATTR_STYLE);
	}

	public MenuItemMarginless(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	
	    setOnClickListener(mOnClick);
	    setOnLongClickListener(mOnLongClick);
	    // Set after super() so they replace the minimum width and padding that the action-button
	    // style applies.
	    setMinimumWidth(0);
	    setPadding(0, 0, 0, 0);
	}

	public void setMenuData(Menu menu, int itemId) {
	    mMenu = menu;
	    mMenuItem = menu.findItem(itemId);
	
	    setId(itemId);
	    // Icon and title are copied once here; later changes to the menu item are not reflected.
	    setImageDrawable(mMenuItem.getIcon());
	    setContentDescription(mMenuItem.getTitle());
	}

}
