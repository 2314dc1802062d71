// Stand-in for the WeChat open SDK's WXWebpageObject (a web page shared to WeChat).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
