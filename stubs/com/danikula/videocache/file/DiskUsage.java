// Stand-in for AndroidVideoCache's cache-size policy type (com.danikula.videocache); no member is called.
package com.danikula.videocache.file;

public interface DiskUsage {
}
