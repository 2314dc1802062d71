// Stand-in for the WeChat open SDK's WXAppExtendObject (app data shared to WeChat).
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject {
	public String extInfo;
}
