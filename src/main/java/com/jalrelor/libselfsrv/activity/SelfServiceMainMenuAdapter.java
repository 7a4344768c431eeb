package com.jalrelor.libselfsrv.activity;

import java.util.ArrayList;
import java.util.List;

import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.jalrelor.libselfsrv.widget.SlidingMenuItem;

/**
 * 自服务菜单: its six entries, and the page shown for the one chosen last. Pages are built only
 * when chosen (the void page when none is), after the menu's activity is set up.
 */
public class SelfServiceMainMenuAdapter {

	private static final String[] TITLES = { "用户意见", "调查问卷", "一键检修", "用户评分", "客服咨询", "使用帮助" };
	private final SlidingMenu menu;
	private SelfServiceSlidingMenuPage curPage;

	public SelfServiceMainMenuAdapter(SlidingMenu menu) {
		this.menu = menu;
	}

	public List<SlidingMenuItem> getItems() {
		List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
		for (int i = 0; i < TITLES.length; i++) {
			SlidingMenuItem item = new SlidingMenuItem();
			item.group = 1;
			// Ids start at 1 to match the cases in onItemTrigger. triggerItem must be given group
			// 1 to find these items.
			item.id = i + 1;
			item.body = TITLES[i];
			items.add(item);
		}
		return items;
	}

	public SelfServiceSlidingMenuPage getCurPage() {
		if (curPage == null) {
			// This is the void page until an item is chosen. It is built on the first call, which
			// setAdapter posts until after layout.
			curPage = new SelfServiceVoidActivity(menu);
		}
		return curPage;
	}

	/** 切换到所选菜单项的页面 */
	public void onItemTrigger(SlidingMenuItem item) {
		// The old page is finished first. If nothing was chosen yet, this creates the void page
		// and finishes it.
		getCurPage().finish();
		switch (item.id) {
		case 1:
			curPage = new SelfServiceSuggestionPage(menu);
			break;
		case 2:
			curPage = new SelfServiceSurveyPage(menu);
			break;
		case 3:
			curPage = new SelfServiceKeyOverhaulPage(menu);
			break;
		case 4:
			curPage = new SelfServiceAppRatingPage(menu);
			break;
		case 5:
			curPage = new SelfServiceCustomerAdvisoryPage(menu);
			break;
		// Id 6, and any id outside 1..5, opens the help page.
		default:
			curPage = new SelfServiceHelperPage(menu);
			break;
		}
	}
}
