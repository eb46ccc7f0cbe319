// Stand-in for AndroidVideoCache's source info store type (com.danikula.videocache); no member is called.
package com.danikula.videocache.sourcestorage;

public interface SourceInfoStorage {
}
