/*
 * Bundles a cache directory and four collaborators, fixed at construction, into one holder.
 * getCacheFile resolves a URL to a file by joining the generator's name for it onto that
 * directory.
 */
package unnamed;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.headers.HeaderInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import java.io.File;

class ProxyCacheConfig {

    public final File cacheDir;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;
    public final SourceInfoStorage sourceInfoStorage;
    public final HeaderInjector headerInjector;

    ProxyCacheConfig(File cacheDir, FileNameGenerator fileNameGenerator, DiskUsage diskUsage, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    /**
     * The same URL maps to the same path only as far as the generator returns the same name for
     * it.
     */
    File getCacheFile(String url) {
        String name = fileNameGenerator.generate(url);
        return new File(cacheDir, name);
    }
}
