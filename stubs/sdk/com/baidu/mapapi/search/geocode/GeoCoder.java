// Stand-in for the Baidu map SDK's GeoCoder: the app only declares a field of this type.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
}
