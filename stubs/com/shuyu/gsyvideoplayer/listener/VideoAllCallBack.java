// Stand-in for GSYVideoPlayer's player callback type (com.shuyu.gsyvideoplayer); the stand-in player plays nothing, so it calls none.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
