// Stand-in for the Umeng social SDK's SocializeEntity: the entity a share or logout reports.
package com.umeng.socialize.bean;

public class SocializeEntity extends m {
}
