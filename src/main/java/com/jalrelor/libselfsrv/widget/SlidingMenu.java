/*
 * Stacks three children in a FrameLayout: the menu list, an 8 dp shadow strip, and the page body
 * on top. Setters only store values in MenuConfig; refresh() applies them and rebuilds one
 * TextView per adapter item. place() sizes the menu from the view's width times menuWeight and
 * shifts the body right by that width while the menu is open. A click on an item goes through
 * triggerItem to the adapter, which swaps in a new page; a touch on the page while open closes the
 * menu.
 */
package com.jalrelor.libselfsrv.widget;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrelor.libselfsrv.activity.SelfServiceMainMenuAdapter;

/**
 * 侧滑菜单: the menu on the left, the chosen page over it; showMenu() slides the page right by
 * the menu's width (menuWeight of the whole), hideMenu() slides it back.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * In refresh, a colour, drawable or shadow value of 0 in this config means "leave the
	 * default".
	 */
	private final MenuConfig config = new MenuConfig();
	private final LinearLayout menuView;
	private final FrameLayout body;
	private final View shadow;
	private Activity activity;
	private SelfServiceMainMenuAdapter adapter;
	private List<SlidingMenuItem> items;
	private SlidingMenuItem current;
	private boolean menuShown;

	public SlidingMenu(Context context) {
		super(context);
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// The menu starts at width 0; place() sets the real width once the view has a size.
		addView(menuView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		// 8 dp in pixels; at density 2 the strip is 16 px wide.
		addView(shadow, new LayoutParams((int) (8 * getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.MATCH_PARENT));
		body = new FrameLayout(context);
		// The body is added last, so it is drawn over the menu and shadow and hides them while it
		// is not shifted.
		addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * These values are colour resource ids, resolved through getColor in refresh; like the other
	 * setters, they take effect only on the next refresh().
	 */
	public void setMenuItemBackground(int downColor, int releaseColor) {
		config.itemDownBack = downColor;
		config.itemDownRelease = releaseColor;
	}

	public void setMenuBackground(int color) {
		config.menuBackground = color;
	}

	public void setTtleHeight(int height) {
		config.titleHeight = height;
	}

	public void setBodyBackground(int color) {
		config.bodyBackground = color;
	}

	public void setShadowRes(int res) {
		config.rightShadow = res;
	}

	public void setMenuDivider(int res) {
		config.menuSep = res;
	}

	public void setMenuPadding(int left, int top, int right, int bottom) {
		config.paddingLeft = left;
		config.paddingTop = top;
		config.paddingRight = right;
		config.paddingBottom = bottom;
	}

	/** 设置菜单数据; the adapter's current page is shown, with the menu open, once laid out. */
	public void setAdapter(SelfServiceMainMenuAdapter adapter) {
		this.adapter = adapter;
		items = adapter.getItems();
		refresh();
		// Attaching the page and opening the menu are queued on the UI thread rather than done
		// now; onSizeChanged places the views again once the real width is known.
		post(new Runnable() {
			public void run() {
				setBody(SlidingMenu.this.adapter.getCurPage().getPage());
				showMenu();
			}
		});
	}

	/** 选中菜单项, shows its page and closes the menu. */
	public void triggerItem(int group, int id) {
		// Items are matched on both group and id; a pair that matches nothing changes nothing.
		for (SlidingMenuItem item : items) {
			if (item.group == group && item.id == id) {
				current = item;
				// The adapter swaps pages before setBody asks for the current page, and current is
				// set before refresh so the new item is highlighted.
				adapter.onItemTrigger(item);
				setBody(adapter.getCurPage().getPage());
				refresh();
				hideMenu();
				return;
			}
		}
	}

	/** 按当前配置与尺寸重建菜单 */
	public void refresh() {
		// Each refresh drops the old item views and their listeners and builds new ones from items
		// and config.
		menuView.removeAllViews();
		menuView.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
		if (config.menuBackground != 0) {
			menuView.setBackgroundColor(getResources().getColor(config.menuBackground));
		}
		if (config.menuSep != 0) {
			menuView.setDividerDrawable(getResources().getDrawable(config.menuSep));
		}
		if (config.bodyBackground != 0) {
			body.setBackgroundColor(getResources().getColor(config.bodyBackground));
		}
		if (config.rightShadow != 0) {
			shadow.setBackgroundResource(config.rightShadow);
		}
		if (items != null) {
			for (final SlidingMenuItem item : items) {
				TextView text = new TextView(getContext());
				text.setText(String.valueOf(item.body));
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextColor(0xFFFFFFFF);
				text.setPadding(24, 0, 24, 0);
				// The chosen item gets itemDownBack and the others itemDownRelease; a value of 0
				// keeps the TextView's default background.
				int color = item == current ? config.itemDownBack : config.itemDownRelease;
				if (color != 0) {
					text.setBackgroundColor(getResources().getColor(color));
				}
				text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						triggerItem(item.group, item.id);
					}
				});
				menuView.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						config.titleHeight > 0 ? config.titleHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
		// place() runs again because the menu width or open state may have changed since the last
		// call.
		place();
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	public void showMenu() {
		menuShown = true;
		place();
	}

	public void hideMenu() {
		menuShown = false;
		// The focused view in the activity, if any, loses focus before the page slides back over
		// the menu.
		if (activity != null && activity.getCurrentFocus() != null) {
			activity.getCurrentFocus().clearFocus();
		}
		place();
	}

	private int menuWidth() {
		// For example, a 1080 px wide view with menuWeight 0.8 gives an 864 px menu.
		return (int) (getWidth() * config.menuWeight);
	}

	private void place() {
		int width = menuWidth();
		// Layout is requested only when the width changes, so repeated calls, such as the one
		// after every size change, do not request it again.
		if (menuView.getLayoutParams().width != width) {
			menuView.getLayoutParams().width = width;
			menuView.requestLayout();
		}
		// Translation moves the body without a new layout: open shifts it right by the menu width
		// to reveal the menu, closed puts it back at 0.
		body.setTranslationX(menuShown ? width : 0);
		// The shadow sits flush against the menu's right edge: a menu 864 px wide and a 16 px
		// shadow put it at 848.
		shadow.setTranslationX(width - shadow.getLayoutParams().width);
		shadow.setVisibility(menuShown ? VISIBLE : INVISIBLE);
	}

	private void setBody(View page) {
		// A page already in the body is left alone. A page held by another parent is detached
		// first, since a View can have only one parent and addView would throw.
		if (page.getParent() != body) {
			body.removeAllViews();
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			body.addView(page);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// place() is queued so that it runs after this size change is handled and reads the new
		// getWidth().
		post(new Runnable() {
			public void run() {
				place();
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 菜单打开时点击页面即关闭菜单
		if (menuShown && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > menuWidth()) {
			hideMenu();
			// Returning true takes the whole gesture, so the page under the finger never gets the
			// tap that closed the menu.
			return true;
		}
		// When the menu is closed, or the touch lands on the menu itself, events go to the
		// children as usual.
		return super.onInterceptTouchEvent(event);
	}
}
