/*
 * Hosts the message lists as tabs over a ViewPager, building one child list fragment per
 * recognised entry of the "message-list" asset config, in config order, so tab positions and
 * indices into fragments match. Selecting, pausing, resuming or hiding routes through
 * dispatchFragmentsVisible and the tab callbacks, which switch loading on only for the selected
 * child and off for the rest. The tips view acts as an edit/cancel toggle for the normal list's
 * select mode, and the menu view opens a confirmation dialog that clears normal messages. Child
 * fragments are registered with the shared FragmentStack and this fragment with ConfigHelper, and
 * onDestroy undoes both.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.NormalMessageListAdapter;
import hik.bussiness.bbg.tlnphone.adapter.TabViewPagerAdapter;
import hik.bussiness.bbg.tlnphone.base.BaseFragment;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.helper.ConfigHelper;
import hik.hui.dialog.HuiModalDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AssetConfigReader;
import unnamed.FragmentStack;

/**
 * 消息中心
 */
public class MessageContainerFragment extends BaseFragment implements TabLayout.BaseOnTabSelectedListener,
        ConfigHelper.IGetConfigCallBack {
    /**
     * Tab bar and pager are linked both ways in initView: selecting a tab moves the pager, and
     * swiping a page selects the tab.
     */
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    //报警消息小红点
    protected View alarmRedCircle;
    /**
     * Red dot on the normal tab; stays null when no normal tab is configured, which
     * setNewMessageCount checks for.
     */
    private View normalRedCircle;

    //普通消息的新消息数
    public int newMessageCount;


    /**
     * Child list fragments in tab order; index i here is tab position i, which
     * dispatchFragmentsVisible relies on through selectedPosition.
     */
    private List<Fragment> fragments;

    //当前选中的tab
    private int selectedPosition;

    /**
     * 管理当前父fragment下的子fragment对用户的曝光
     */
    protected FragmentStack fragmentVisibilityHelper;

    private TextView titleTv;
    /**
     * Edit/cancel toggle for the normal list's select mode; its visibility is recomputed from the
     * delete flag in initView, the choose callback, getConfigCallBack and onTabSelected.
     */
    private TextView tipsTv;

    /**
     * Clear-all button, shown while the normal list is in select mode.
     */
    private TextView menuTv;

    /**
     * Last isChooseAll value reported by the normal list; while true, onTabSelected does not
     * re-show the edit toggle.
     */
    private boolean normalMessageChoosed;

    /**
     * Null when the config has no normal-message entry.
     */
    private NormalMessageListFragment normalFragment;

    @Override
    public int initLayout() {
        return R.layout.bbg_tlnphone_event_center_message_fragment;
    }

    @Override
    public void initView(View v) {
        fragmentVisibilityHelper = FragmentStack.getInstance();
        tabLayout = v.findViewById(R.id.bbg_tlnphone_event_center_message_tablayout);
        titleTv = v.findViewById(R.id.bbg_tlnphone_event_center_message_title);
        tipsTv = v.findViewById(R.id.bbg_tlnphone_event_center_message_tips_tv);
        menuTv = v.findViewById(R.id.bbg_tlnphone_event_center_message_menu_tv);
        viewPager = v.findViewById(R.id.bbg_tlnphone_event_center_message_viewpager);

        fragments = new ArrayList<>();
        // Entries other than the two exact labels below are skipped and produce no tab or
        // fragment.
        List<String> configList = AssetConfigReader.getConfigList(getContext(), "message-list");
        for (String str : configList) {
            if ("告警消息".equals(str)) {
                AlarmMessageListFragment alarmMessageListFragment = new AlarmMessageListFragment();
                Bundle alarmBundle = new Bundle();
                alarmBundle.putString("message_list_title", getString(R.string.bbg_tlnphone_event_center_alarmmessage));
                alarmMessageListFragment.setArguments(alarmBundle);
                fragments.add(alarmMessageListFragment);
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setTag(alarmMessageListFragment);
                View alarmMessageTab = LayoutInflater.from(getActivity()).inflate(R.layout.bbg_tlnphone_event_center_message_tabitem, null);
                TextView alarmTabTitle = alarmMessageTab.findViewById(R.id.bbg_tlnphone_event_center_message_tabitem_content);
                alarmRedCircle = alarmMessageTab.findViewById(R.id.bbg_tlnphone_event_center_message_tabitem_redcircle);
                // The dot starts hidden; in this class only the normal tab's dot is driven, by
                // setNewMessageCount.
                alarmRedCircle.setVisibility(View.GONE);
                alarmTabTitle.setText(getString(R.string.bbg_tlnphone_event_center_alarmmessage));
                tab.setCustomView(alarmMessageTab);
                tabLayout.addTab(tab);
            } else if ("普通消息".equals(str)) {
                normalFragment = new NormalMessageListFragment();
                Bundle normalBundle = new Bundle();
                normalBundle.putString("message_list_title", getString(R.string.bbg_tlnphone_event_center_normalmessage));
                normalFragment.setArguments(normalBundle);
                fragments.add(normalFragment);
                // Reports the number of new normal messages, which toggles the normal tab's red
                // dot.
                normalFragment.setNewMessageCallBack(new NormalMessageListFragment.NewMessageCallBack() {
                    @Override
                    public void newMessageCallBack(int newBeanSize) {
                        setNewMessageCount(newBeanSize);
                    }
                });

                TabLayout.Tab tab = tabLayout.newTab();
                tab.setTag(normalFragment);
                View normalMessageTab = LayoutInflater.from(getActivity()).inflate(R.layout.bbg_tlnphone_event_center_message_tabitem, null);
                TextView normalTabTitle = normalMessageTab.findViewById(R.id.bbg_tlnphone_event_center_message_tabitem_content);
                normalRedCircle = normalMessageTab.findViewById(R.id.bbg_tlnphone_event_center_message_tabitem_redcircle);
                normalRedCircle.setVisibility(View.GONE);
                normalTabTitle.setText(getString(R.string.bbg_tlnphone_event_center_normalmessage));
                tab.setCustomView(normalMessageTab);
                tabLayout.addTab(tab);
            }
        }

        // A single config entry hides the tab bar and shows a plain title instead.
        if (configList.size() == 1) {
            tabLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(getString(R.string.bbg_tlnphone_event_center_message));
        }

        //开启消息删除开关,且第一个列表是普通消息时显示编辑按钮
        if (!UserInfo.getInstance().isMessageDeleteFlag() || getString(R.string.bbg_tlnphone_event_center_alarmmessage).equals(configList.get(0))) {
            tipsTv.setVisibility(View.GONE);
        } else if (UserInfo.getInstance().isMessageDeleteFlag() && getString(R.string.bbg_tlnphone_event_center_normalmessage).equals(configList.get(0))) {
            tipsTv.setVisibility(View.VISIBLE);
        }

        TabViewPagerAdapter pagerAdapter = new TabViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addOnTabSelectedListener(this);
        // Swipes select the matching tab, which in turn calls onTabSelected here, so both paths
        // update selectedPosition and loading.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //倒序添加Fragment，开始进行Fragment的可见性分发
        for (int i = 0; i < fragments.size(); i++) {
            fragmentVisibilityHelper.addFragment(fragments.get(fragments.size() - i - 1));
        }

        if (normalFragment != null) {
            normalFragment.setChoosedCallBack(new NormalMessageListFragment.INormalMessageIsChoosedCallBack() {
                @Override
                public void normalMessageIsChoosed(boolean isNormalMessageTab, boolean isChooseAll) {
                    // When every item is chosen the toggle is hidden; otherwise its text becomes
                    // cancel when isNormalMessageTab is true and edit when false, and the clear
                    // button follows the same flag.
                    normalMessageChoosed = isChooseAll;
                    if (isChooseAll) {
                        tipsTv.setVisibility(View.GONE);
                    } else {
                        //开启消息删除且普通消息列表已加载时，显示“编辑”按钮
                        if (UserInfo.getInstance().isMessageDeleteFlag() && normalFragment.isLoaded) {
                            tipsTv.setVisibility(View.VISIBLE);
                        }
                        menuTv.setVisibility(isNormalMessageTab ? View.VISIBLE : View.GONE);
                        tipsTv.setText(getResources().
                                getString(isNormalMessageTab ?
                                        R.string.bbg_tlnphone_event_center_cancel :
                                        R.string.bbg_tlnphone_event_center_edit));
                    }

                }
            });
        }

        tipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select mode is read from the normal list's adapter, so each click flips between
                // entering and leaving it and shows or hides the clear button to match.
                if (((NormalMessageListAdapter) normalFragment.adapter).isChoosable()) {
                    normalFragment.exitSelectMode();
                    menuTv.setVisibility(View.GONE);
                } else {
                    normalFragment.enterSelectMode();
                    menuTv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Paired with removeCallBack in onDestroy.
        ConfigHelper.getInstance().addCallBack(this);

        menuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before clearing, with the cancel and ensure buttons in
                // that order.
                final HuiModalDialog deleteDialog = new HuiModalDialog.Build(getActivity())
                        .setContentText(getString(R.string.bbg_tlnphone_event_center_ensureclearMessage))
                        .setButtonText(getString(R.string.bbg_tlnphone_event_center_cancel),
                                getString(R.string.bbg_tlnphone_event_center_ensure))
                        .build();
                deleteDialog.show();
                // The first listener is for the cancel button and only closes the dialog; the
                // second confirms and then calls clearMessages.
                deleteDialog.setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                        // Clearing runs only from the ensure button, after the dialog is
                        // dismissed.
                        normalFragment.clearMessages();
                    }
                });

            }
        });
    }

    @Override
    public void getConfigCallBack() {
        //开启消息删除开关
        if (UserInfo.getInstance().isMessageDeleteFlag() && normalFragment != null && normalFragment.isLoaded) {
            tipsTv.setVisibility(View.VISIBLE);
        } else {
            tipsTv.setVisibility(View.GONE);
        }
    }


    private void setNewMessageCount(int newBeanSize) {
        this.newMessageCount = newBeanSize;
        if (normalRedCircle != null) {
            // E.g. a count of 3 shows the dot, while 0 or a negative count hides it.
            normalRedCircle.setVisibility(newMessageCount > 0 ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initView: the tab listener, each child in the shared
        // FragmentStack, and the config callback.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragmentVisibilityHelper.removeFragment(fragments.get(i));
            }
        }
        ConfigHelper.getInstance().removeCallBack(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏的时候从Fragment置顶的堆栈中移除，显示的时候添加进去
        if (hidden) {
            for (int i = 0; i < fragments.size(); i++) {
                fragmentVisibilityHelper.removeFragment(fragments.get(i));
            }
            // After the children are removed from or re-added to the stack, loading is switched
            // off for all of them, or back on for the selected tab only.
            dispatchFragmentsVisible(false);
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                fragmentVisibilityHelper.addFragment(fragments.get(i));
            }
            dispatchFragmentsVisible(true);
        }
        Log.e(getClass().getSimpleName(), "onHiddenChanged: " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(getClass().getSimpleName(), "onPause: ");
        // Stops loading in every child while this fragment is paused.
        dispatchFragmentsVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(getClass().getSimpleName(), "onResume: ");
        // Loading resumes only when the shared stack's top fragment is one of the two list types,
        // so it stays off while another fragment is on top; a null top fails both checks.
        if ((fragmentVisibilityHelper.getTopFragment() != null && fragmentVisibilityHelper.getTopFragment() instanceof AlarmMessageListFragment) ||
                fragmentVisibilityHelper.getTopFragment() instanceof NormalMessageListFragment) {
            dispatchFragmentsVisible(true);
        }
    }

    /**
     * 对当前子Fragment进行可见性的分发
     */
    private void dispatchFragmentsVisible(boolean isVisibleToUser) {
        // With true, only the child at selectedPosition loads and all others stop; with false
        // every child stops. E.g. selectedPosition 1 with [alarm, normal] turns auto load on for
        // normal and sets the alarm loading state to false.
        if (isVisibleToUser) {
            for (int i = 0; i < fragments.size(); i++) {
                if (i == selectedPosition) {
                    if (fragments.get(selectedPosition) instanceof NormalMessageListFragment) {
                        ((NormalMessageListFragment) fragments.get(selectedPosition)).setAutoLoad(true);
                    } else if (fragments.get(selectedPosition) instanceof AlarmMessageListFragment) {
                        ((AlarmMessageListFragment) fragments.get(selectedPosition)).setLoadingState(true);
                    }
                } else {
                    if (fragments.get(i) instanceof NormalMessageListFragment) {
                        ((NormalMessageListFragment) fragments.get(i)).setAutoLoad(false);
                    } else if (fragments.get(i) instanceof AlarmMessageListFragment) {
                        ((AlarmMessageListFragment) fragments.get(i)).setLoadingState(false);
                    }
                }
            }
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof NormalMessageListFragment) {
                    ((NormalMessageListFragment) fragments.get(i)).setAutoLoad(false);
                } else if (fragments.get(i) instanceof AlarmMessageListFragment) {
                    ((AlarmMessageListFragment) fragments.get(i)).setLoadingState(false);
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position is stored first so that later visibility dispatches target this tab.
        selectedPosition = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
        if (tab.getTag() instanceof AlarmMessageListFragment) {
            // The edit toggle belongs to the normal list, so it is hidden on the alarm tab.
            tipsTv.setVisibility(View.GONE);
            ((AlarmMessageListFragment) tab.getTag()).setLoadingState(true);
        }
        if (tab.getTag() instanceof NormalMessageListFragment) {
            // The toggle is shown here but never hidden for the normal tab; with the flag off or
            // all items chosen it keeps its current state.
            if (UserInfo.getInstance().isMessageDeleteFlag() && !normalMessageChoosed) {
                tipsTv.setVisibility(View.VISIBLE);
            }
            ((NormalMessageListFragment) tab.getTag()).setAutoLoad(true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Stops loading in the child being left, so only the newly selected tab keeps loading.
        if (tab.getTag() instanceof AlarmMessageListFragment) {
            ((AlarmMessageListFragment) tab.getTag()).setLoadingState(false);
        }
        if (tab.getTag() instanceof NormalMessageListFragment) {
            ((NormalMessageListFragment) tab.getTag()).setAutoLoad(false);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void todo() {

    }

    @Override
    public IBasePresenter createPresenter() {
        // No presenter is created for this container.
        return null;
    }
}
