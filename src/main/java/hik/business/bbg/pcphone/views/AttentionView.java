/*
 * Fills the "people who follow him/her" card from a list of followers, adding a name row and a
 * phone row for each. An empty or null list hides the whole card. Phone rows with a non-empty
 * number dial that number when tapped.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.FollowPersonVO;

import java.util.ArrayList;

/**
 * 异常人员——详细信息——关注他的人 View
 */

public class AttentionView extends RelativeLayout {

    /**
     * Kept from the constructor to build child rows and to start the dialer.
     */
    private Context context;
    private TextView titleView;//标题
    private LinearLayout infoLayout;//item1,2,...的总体布局
    private RelativeLayout rootLayout;//最外层布局

    public AttentionView(Context context) {
        this(context, null);
    }

    public AttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bbg_pcphone_layout_item, this);
        titleView = findViewById(R.id.tv_title);
        infoLayout = findViewById(R.id.ll_info);
        rootLayout = findViewById(R.id.rl_root);
        titleView.setText("关注他（她）的人");
    }


    /**
     * 设置“关注他（她）的人” 数据
     */
    public void setData(ArrayList<FollowPersonVO> followPersonVOArrayList) {
        //followPersonVOArrayList == null || followPersonVOArrayList.size() == 0 表示没有”关注他（她）的人”这一项
        if (followPersonVOArrayList == null || followPersonVOArrayList.size() == 0) {
            rootLayout.setVisibility(GONE);
        } else {
            rootLayout.setVisibility(VISIBLE);
            for (int i = 0; i < followPersonVOArrayList.size(); i++) {
                //处理间隔
                if (i != 0) {
                    View interview = new View(context);//两个item之间的间隔
                    RelativeLayout.LayoutParams interviewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    interviewParams.height = SizeUtils.dp2px(4);
                    interviewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    interview.setLayoutParams(interviewParams);
                    infoLayout.addView(interview);
                }

                //设置数据：name和phone
                Type1ItemView followPersonName = new Type1ItemView(context);
                followPersonName.setInfo("姓名",  followPersonVOArrayList.get(i).followPersonName);
                infoLayout.addView(followPersonName);

                Type2ItemView followPersonmobile = new Type2ItemView(context);
                // Captured as final so the click listener dials the number of this follower, not
                // one read later.
                final String phone =  followPersonVOArrayList.get(i).followPersonmobile;
                followPersonmobile.setInfo("联系方式", phone);
                // A null or empty number leaves the row without a click listener, so tapping it
                // does nothing.
                if (phone != null && phone.length() > 0) {
                    followPersonmobile.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.DialerHelper.dial(context, phone);
                        }
                    });
                }
                infoLayout.addView(followPersonmobile);

            }
        }
    }
}
