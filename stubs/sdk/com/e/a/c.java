// Stand-in for the thin download manager's download request (obfuscated name com.e.a.c): source,
// destination, priority and listener.
package com.e.a;

import android.net.Uri;

public class c {
	public enum a_2 {
		HIGH
	}

	final Uri source;
	Uri destination;
	a_2 priority;
	i listener;

	public c(Uri source) {
		this.source = source;
	}

	public c b(Uri destination) {
		this.destination = destination;
		return this;
	}

	public c a(a_2 priority) {
		this.priority = priority;
		return this;
	}

	public c a(i listener) {
		this.listener = listener;
		return this;
	}
}
