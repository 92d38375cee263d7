// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.sso.k): an SSO handler added to the service config.
package com.umeng.socialize.sso;

public class k extends x {
}
