// Stand-in for AndroidVideoCache's request header hook type (com.danikula.videocache); no member is called.
package com.danikula.videocache.headers;

public interface HeaderInjector {
}
