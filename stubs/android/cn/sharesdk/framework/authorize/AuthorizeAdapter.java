// Stand-in for the social sharing SDK's authorization page adapter. No authorization page is
// shown here, so there are no views and nothing calls onCreate.
package cn.sharesdk.framework.authorize;

import android.view.View;

public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	public View getTitleLayout() {
		return null;
	}

	public View getBodyView() {
		return null;
	}
}
