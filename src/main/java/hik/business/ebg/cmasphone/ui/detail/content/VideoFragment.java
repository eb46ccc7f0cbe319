/*
 * Plays the video at the argument URL in an embedded GSY StandardGSYVideoPlayer. The host must
 * implement StateController. onAttach registers a back-press predicate on it. initView configures
 * the player and sets the URL. The resume, pause and configuration callbacks pass the lifecycle on
 * to the player. player and orientationUtils are created in initView, so the back predicate and
 * every later callback expect initView to have run first. onDestroy releases all GSY players and
 * the orientation listener.
 */
package hik.business.ebg.cmasphone.ui.detail.content;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.ui.detail.StateController;


public class VideoFragment extends BaseFragment {

  private String                 url;
  private OrientationUtils       orientationUtils;
  private StandardGSYVideoPlayer player;
  private StateController        stateController;

  public static VideoFragment newInstance(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("arg_url", url);
    VideoFragment videoFragment = new VideoFragment();
    videoFragment.setArguments(bundle);
    return videoFragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    stateController = (StateController) context;
    // Returning true consumes the back press. In full screen it returns to the windowed player and
    // restores portrait through orientationUtils. Otherwise it clears the player's callbacks and
    // returns false so the host handles back as usual.
    stateController.addBackPressPredictor(aVoid -> {
      if (GSYVideoManager.isFullState(requireActivity())) {
        GSYVideoManager.backFromWindowFull(requireActivity());
        orientationUtils.backToProtVideo();
        return true;
      }
      player.setVideoAllCallBack(null);
      return false;
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = requireArguments().getString("arg_url");
  }

  @Override
  public int getLayoutRes() {
    return R.layout.cmasphone_fragment_vedio;
  }

  @Override
  public void initView(View rootView) {
    stateController.getContentController()
                   .showContent();
    player = rootView.findViewById(R.id.vp_gsy);
    // Ties orientation handling to this activity and player. It is used by back handling and
    // configuration changes, and its listener is released in onDestroy.
    orientationUtils = new OrientationUtils(requireActivity(), player);
    player.setLockLand(true);
    player.setRotateViewAuto(false);
    player.setShowFullAnimation(false);
    player.getFullscreenButton()
          .setOnClickListener(this::startFullscreen);
    // The URL is played with play-time caching enabled and an empty title, and the back button and
    // title view are then hidden.
    player.setUp(url, true, "");
    player.getBackButton()
          .setVisibility(View.GONE);
    player.getTitleTextView()
          .setVisibility(View.GONE);
  }

  private void startFullscreen(View v) {
    // Enters window full screen, hiding both the action bar and the status bar.
    player.startWindowFullscreen(requireContext(), true, true);
  }

  @Override
  public void onResume() {
    super.onResume();
    player.onVideoResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    player.onVideoPause();
  }

  @Override
  public void onDestroy() {
    // This releases every GSY player in the process, not only this fragment's player.
    GSYVideoManager.releaseAllVideos();
    orientationUtils.releaseListener();
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Lets the player adjust its full-screen layout when the activity handles rotation itself.
    player.onConfigurationChanged(requireActivity(), newConfig, orientationUtils, true, true);
  }
}
