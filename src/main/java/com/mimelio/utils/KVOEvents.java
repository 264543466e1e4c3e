/*
 * Holds string keys that name app events such as photo selection, receiver updates, payment
 * success and finish actions. Each value is identical to its constant's name, so a key reads the
 * same in code and in logs.
 */
package com.mimelio.utils;

public class KVOEvents {

	/**
	 * 是否已经选好照片
	 */
	public final static String SELECT_PHOTO = "SELECT_PHOTO";
	/**
	 * 选择照片
	 */
	public final static String ADD_PHOTO = "ADD_PHOTO";
	/**
	 * 添加祝福语
	 */
	public final static String ADD_BLESSING = "ADD_BLESSING";
	/**
	 * 添加签名
	 */
	public final static String ADD_SIGN = "ADD_SIGN";
	/**
	 * 获取到系统剪切过的照片
	 */
	public final static String GET_CROPED_PHOTO = "GET_CROPED_PHOTO";
	/**
	 * 更新收货人信息
	 */
	public final static String UPTADE_RECEIVER_INFO = "UPTADE_RECEIVER_INFO";
	/**
	 * 选择地市
	 */
	public final static String SELECT_AREA = "SELECT_AREA";
	/**
	 * 支付成功
	 */
	public final static String PAY_SUCCESS = "PAY_SUCCESS";
	/**
	 * 微信支付成功
	 */
	public static final String WX_PAY_SUCCESS = "WX_PAY_SUCCESS";

	/**
	 * 完成返回事件
	 */
	public static final String ACTION_FINISH = "ACTION_FINISH";

	/**
	 * 注册登录
	 */
	public static final String ACTION_REGISTE_LOGIN = "ACTION_REGISTE_LOGIN";
}
