// Stand-in for the universal image loader's QueueProcessingType (obfuscated name com.b.a.b.a.g).
package com.b.a.b.a;

public enum g {
	LIFO
}
