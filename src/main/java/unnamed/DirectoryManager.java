package unnamed;

/**
 * The directory the gallery picker was last pointed at (MatisseBuilder.setDirectory); cleanup forgets it.
 */
public final class DirectoryManager {
    private static final DirectoryManager INSTANCE = new DirectoryManager();
    private String directory;

    private DirectoryManager() {
    }

    public static DirectoryManager getInstance() {
        return INSTANCE;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void clear() {
        directory = null;
    }
}
