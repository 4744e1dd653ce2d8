/*
 * Holds the integer codes that tag account request and response signals, one pair per operation,
 * so that senders and handlers can match on shared constants. Each response code is its request
 * code plus 100000, so the login request 100002 pairs with the login response 200002.
 */
package edu.weltedor.cap.account.common;

/**
 * 账户信令编号
 */
public class MessageCode {

	// 注册
	public static final int MSG_CODE_REGISTER_REQ = 100001;
	/**
	 * Each new operation needs both constants, with the same low digits in each; only the leading
	 * 1 or 2 tells a request from its reply.
	 */
	public static final int MSG_CODE_REGISTER_RESP = 200001;
	// 登陆
	public static final int MSG_CODE_LOGIN_REQ = 100002;
	public static final int MSG_CODE_LOGIN_RESP = 200002;
	// 修改登陆密码
	public static final int MSG_CODE_MODIFY_PWD_REQ = 100003;
	public static final int MSG_CODE_MODIFY_PWD_RESP = 200003;
	// 登出
	public static final int MSG_CODE_LOGOUT_REQ = 100005;
	/**
	 * The low digits are not contiguous: 4 and 6 are skipped here, as are 10 through 13 further
	 * down.
	 */
	public static final int MSG_CODE_LOGOUT_RESP = 200005;
	// 绑定邮箱
	public static final int MSG_CODE_BIND_EMAIL_REQ = 100007;
	public static final int MSG_CODE_BIND_EMAIL_RESP = 200007;
	// 用户资料
	public static final int MSG_CODE_PROFILE_REQ = 100008;
	public static final int MSG_CODE_PROFILE_RESP = 200008;
	// 校验token
	public static final int MSG_CODE_CHECK_TOKEN_REQ = 100009;
	public static final int MSG_CODE_CHECK_TOKEN_RESP = 200009;
	// 校验手机密码
	public static final int MSG_CODE_CHECK_PHONE_PWD_REQ = 100014;
	public static final int MSG_CODE_CHECK_PHONE_PWD_RESP = 200014;
	// 重置手机密码
	public static final int MSG_CODE_RESET_PHONE_PWD_REQ = 100015;
	public static final int MSG_CODE_RESET_PHONE_PWD_RESP = 200015;
	// 校验密保问题答案
	public static final int MSG_CODE_CHECK_SECURE_QA_PWD_REQ = 100016;
	public static final int MSG_CODE_CHECK_SECURE_QA_PWD_RESP = 200016;
	// 重置密保修改密码
	public static final int MSG_CODE_RESET_SECURE_QA_PWD_REQ = 100017;
	public static final int MSG_CODE_RESET_SECURE_QA_PWD_RESP = 200017;
	// 绑定手机
	public static final int MSG_CODE_BIND_PHONE_REQ = 100018;
	public static final int MSG_CODE_BIND_PHONE_RESP = 200018;
	// 绑定密保问题答案
	public static final int MSG_CODE_BIND_SECURE_QA_REQ = 100019;
	public static final int MSG_CODE_BIND_SECURE_QA_RESP = 200019;
	// 获取用户资料
	public static final int MSG_CODE_GET_PROFILE_REQ = 100020;
	public static final int MSG_CODE_GET_PROFILE_RESP = 200020;
	// 获取密保问题
	public static final int MSG_CODE_GET_SECURE_QA_REQ = 100021;
	public static final int MSG_CODE_GET_SECURE_QA_RESP = 200021;
	// 重置邮箱密码
	public static final int MSG_CODE_RESET_EMAIL_PWD_REQ = 100022;
	public static final int MSG_CODE_RESET_EMAIL_PWD_RESP = 200022;
}
