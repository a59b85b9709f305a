/*
 * Callback that lets callers adjust the share parameters separately for each platform before
 * sharing.
 */
package com.norraria.shopper.share;

import cn.sharesdk.framework.Platform;

/** 自定义不同平台分享内容结构 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
