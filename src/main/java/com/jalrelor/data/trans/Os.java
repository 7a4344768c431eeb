package com.jalrelor.data.trans;

/**
 * Device OS codes. The high nibble selects the family: 0 for OA, 16 to 19 for phone, 32 to 35 for
 * pad. PC codes 1 to 3 share the range with OA_Y.
 */
public class Os {
	
	//////////系统类型
	public static final byte OA_Y = 1;
	//OA电视 
	public static final byte OA = 0;

	//PC的OS
	public static final byte PC_L = 2;
	//windows
	public static final byte PC_W = 1;
	//mac
	public static final byte MAC_OS = 3;
	
	
	//手机类的OS
	//android 
	public static final byte PHONE_A = 16;
	//ios
	public static final byte PHONE_IOS = 17;
	//windows phone
	public static final byte PHONE_WIN = 18;
	//other
	public static final byte PHONE_OTHER = 19;
	
	//PAD类
	//android pad
	public static final byte PAD_A = 32;
	//ios pad
	public static final byte PAD_IOS = 33;	
	    //WIN PAD
	public static final byte PAD_W = 34;
	//OTHER PAD
	public static final byte PAD_O = 35;		
	
	
	
}
