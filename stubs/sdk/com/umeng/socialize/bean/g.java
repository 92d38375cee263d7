// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.bean.g): a share platform, as SHARE_MEDIA is.
package com.umeng.socialize.bean;

public interface g {
}
