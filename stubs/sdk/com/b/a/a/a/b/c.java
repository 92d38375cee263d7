// Stand-in for the universal image loader's Md5FileNameGenerator (obfuscated name com.b.a.a.a.b.c).
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
