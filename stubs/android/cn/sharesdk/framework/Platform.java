// Stand-in for the social sharing SDK's platform: share keeps its params and reports completion.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	/** The last share, for checks: the platform's name and its params. */
	public static volatile String sharedTo;
	public static volatile ShareParams shared;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		sharedTo = name;
		shared = params;
		// Always reports success with an empty result map and never calls onError or onCancel,
		// unlike the real SDK, where a share can fail or be cancelled.
		new Thread(() -> {
			if (listener != null) {
				listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
			}
		}).start();
	}

	/** The values by key: title, titleUrl, text, url, imagePath, site, siteUrl, shareType. */
	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public String getText() {
			return (String) get("text");
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setImagePath(String imagePath) {
			put("imagePath", imagePath);
		}

		public void setSite(String site) {
			put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
