/*
 * Loads the community list and hands it to the view. The repository query goes through
 * RxSchedulers and an observer from ApiObserverFactory into a ResultCallback. On success, up to
 * three recent communities are cloned with the sort letter "$" and placed in front of the full
 * list, the outcome is reported through ReportUtils, and the view receives the combined list. On
 * failure, a failure report is made and the view receives the exception message.
 */
package hik.business.bbg.cpaphone.roommanage.community;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.AreaNode;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.CommunityRepository;
import unnamed.ReportUtils;
import unnamed.ResultCallback;
import unnamed.RoomSession;
import unnamed.RxSchedulers;

/**
 * <p>
 * 小区Presenter
 */
public class CommunityPresenter extends MvpBasePresenter<CommunityContract.ICommunityView>
        implements CommunityContract.ICommunityPresenter {

    private final CommunityRepository repository;

    public CommunityPresenter(Context context) {
        super(context);
        repository = new CommunityRepository();
    }

    public void loadCommunities() {
        repository
                .queryRegions(null, String.valueOf(2))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory.createObserver(new ResultCallback<ApiResponse<AreaNode>>() {
                    @Override
                    public void onSuccess(ApiResponse<AreaNode> response) {
                        // Stays empty when the response has no list, so the view is still given an
                        // empty list.
                        List<AreaNode> regions = new LinkedList<>();
                        List<AreaNode> communities = response.getList();
                        if (communities != null && !communities.isEmpty()) {
                            Set<String> recentCommunityIds = RoomSession.getInstance().getRecentCommunityIds();
                            // With no stored recent ids, the recent section is skipped and only
                            // the full list is shown.
                            if (recentCommunityIds != null) {
                                // 添加最近的3个小区
                                List<AreaNode> recentCommunities = new ArrayList<>();
                                // The loop walks the response in server order, so the recent
                                // section holds the first three matching entries in that order,
                                // not in order of recency.
                                for (AreaNode community : communities) {
                                    // Entries without an id cannot match a recent id.
                                    if (community.getRegionId() == null) {
                                        continue;
                                    }
                                    if (recentCommunityIds.contains(community.getRegionId())) {
                                        // A clone is marked with "$" so that the original keeps
                                        // its own letter. The original is added again below, so
                                        // each recent community appears twice: once in the 历史记录
                                        // section and once in its letter section.
                                        AreaNode recentArea = community.clone();
                                        recentArea.setSortLetter("$");
                                        recentCommunities.add(recentArea);
                                        // For example, if five response entries match recent ids,
                                        // the loop stops after the third.
                                        if (recentCommunities.size() >= 3) {
                                            break;
                                        }
                                    }
                                }
                                regions.addAll(recentCommunities);
                            }
                            // 所有小区都要添加
                            regions.addAll(communities);
                        }

                        // The success report is made before the view is updated, and the failure
                        // path reports false under the same code 5.
                        ReportUtils.report(5, true);
                        getView().showCommunities(regions);
                    }

                    @Override
                    public void onFailure(@NonNull ApiException ex) {
                        ReportUtils.report(5, false);
                        // The view stops its spinner and shows this message as a toast.
                        getView().showError(ex.getMessage());
                    }
                }));
    }
}
