package unnamed;

import io.reactivex.schedulers.Schedulers;

/**
 * After a sign-in, looks the visitor service address up again for the signed-in platform, so that it
 * is in ServiceManager's cache before the first visitor request.
 */
public final class VisitCacheManager {
    private static final VisitCacheManager INSTANCE = new VisitCacheManager();

    private VisitCacheManager() {
    }

    public static VisitCacheManager getInstance() {
        return INSTANCE;
    }

    public void reload() {
        ServiceManager.getInstance().requestServiceUrl(VisitorRepository.COMPONENT_ID, VisitorRepository.SERVER_TYPE)
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem("")
                .subscribe();
    }
}
