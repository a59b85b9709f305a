// Stand-in for the social sharing SDK's SinaWeibo platform: only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
