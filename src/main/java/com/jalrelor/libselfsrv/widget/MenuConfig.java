/*
 * Package-private menu settings: a float weight starting at 0.4f, and integer fields starting at
 * zero.
 */
package com.jalrelor.libselfsrv.widget;

public class MenuConfig {

	float menuWeight = 0.4f;

	int paddingLeft;
	int paddingRight;
	int paddingTop;
	int paddingBottom;
	
	int titleHeight;
	
	int menuSep;
	
	int bodyBackground;
	
	int menuBackground;

	int rightShadow;
	
	int itemDownBack;
	int itemDownRelease;
}
