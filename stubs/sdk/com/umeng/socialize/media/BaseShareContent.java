// Stand-in for the Umeng social SDK's share content: title, text, link and image for one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class BaseShareContent implements UMediaObject {
	public final g platform;
	public String title, text, url;
	public UMImage image;

	public BaseShareContent(g platform) {
		this.platform = platform;
	}

	public void d(String title) {
		this.title = title;
	}

	public void a(String text) {
		this.text = text;
	}

	public void b(String url) {
		this.url = url;
	}

	public void a(UMImage image) {
		this.image = image;
	}
}
