package com.jalrelor.data.trans;

/**
 * @Description 封包标识
 */
public class F {
	/**
	 * SYS and REQ share 0x00, and SMS and MSG_MUST share 0x80, so a value alone does not tell
	 * which constant was meant.
	 */
	public static final byte SYS  = (byte)0x00;//N0 N1 N2 N3
	public static final byte REQ  = (byte)0x00;//N0 N1 N2 N3
	public static final byte SMS  = (byte)0x80;//N0 N1 N2 N3
	public static final byte VOICE  = (byte)0xC0;//N0 N1 N2 N3
	public static final byte TEXT = (byte)0x20;//N0 N1 N2 N3
	public static final byte PIC  = (byte)0xA0;//N0 N1 N2 N3
	public static final byte FILE = (byte)0x60;//N0 N1 N2 N3
	public static final byte LBS  = (byte)0x40;//N0 N1 N2 N3
	public static final byte MSG_MUST = (byte)0x80;//N4
	public static final byte MSG_TEXT = (byte)0x00;//N4
	public static final byte MSG_VOICE = (byte)0x01;//N4
	public static final byte MSG_PIC = (byte)0x02;//N4
	public static final byte MSG_FILE = (byte)0x03;//N4
	public static final byte MSG_SIGN = (byte)0x04;//N4
	/**
	 * 1019 bytes, that is 1024 less 5.
	 */
	public static final int BITSTREAMLIMT=1024-5;

	/**
	 * NOTICE and BIT_U are both 0x08. BIT_D, 0x48, sets bit 6 as well, which lies outside the flow
	 * mask 0x1C.
	 */
	public static final byte NOTICE = (byte)0x08;//N5 N6 N7
	public static final byte ACK = (byte)0x04;//N5 N6 N7
	public static final byte BIT_U = (byte)0x08;//N5 N6 N7
	public static final byte BIT_D = (byte)0x48;//N5 N6 N7
	public static final byte BROADCAST = (byte)0x0C;//N5 N6 N7
	
	/**
	 * The low two bits give the position of a piece: none, head, middle or tail.
	 */
	public static final byte PACK_N = (byte)0x00;//N11N12
	public static final byte PACK_H = (byte)0x01;//N11N12
	public static final byte PACK_M = (byte)0x02;//N11N12
	public static final byte PACK_T = (byte)0x03;//N11N12
	//类型标识
	public static final byte ACC_TYPE_U_S = (byte)0x10;//public.user - sys   0001 0000
	public static final byte ACC_TYPE_U_U = (byte)0x11;//public.user - public.user 0001 0001
	public static final byte ACC_TYPE_U_G = (byte)0x12;//public.user -user.group 0001 0010
	public static final byte ACC_TYPE_U_D = (byte)0x13;//public.user - public.group 0001 0011
	public static final byte ACC_TYPE_K_N = (byte)0x56;//server -public.user 0101 0110
	public static final byte ACC_TYPE_N_K = (byte)0x65;//public.group - public.user 0110 0101

}
