/*
 * Pulls the text between "resultStatus={" and the next "}" into _status. isSuccessful and
 * statusDesc compare that text with known codes.
 */
package com.norromex.three.alipay;

/**
 * The payment answer "resultStatus={9000};memo={...};result={...}". 9000 means paid.
 */
public class Result {

	String _status;

	public Result(String result) {
		// Null input, a missing marker or a missing closing brace leaves _status null. statusDesc
		// then gives its generic failure text.
		if (result != null) {
			int start = result.indexOf("resultStatus={");
			if (start >= 0) {
				start += "resultStatus={".length();
				int end = result.indexOf("}", start);
				if (end >= 0) {
					_status = result.substring(start, end);
				}
			}
		}
	}

	public boolean isSuccessful() {
		return "9000".equals(_status);
	}

	public String statusDesc() {
		if ("9000".equals(_status)) {
			return "支付成功";
		} else if ("8000".equals(_status)) {
			return "正在处理中";
		} else if ("4000".equals(_status)) {
			return "订单支付失败";
		} else if ("6001".equals(_status)) {
			return "用户中途取消";
		} else if ("6002".equals(_status)) {
			return "网络连接出错";
		}
		return "支付失败";
	}
}
