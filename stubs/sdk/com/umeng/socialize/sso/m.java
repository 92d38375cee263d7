// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.sso.m): an SSO handler added to the service config.
package com.umeng.socialize.sso;

public class m extends x {
}
