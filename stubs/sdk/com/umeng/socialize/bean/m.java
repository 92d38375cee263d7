// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.bean.m): the entity a share reports, as SocializeEntity is.
package com.umeng.socialize.bean;

public class m {
}
