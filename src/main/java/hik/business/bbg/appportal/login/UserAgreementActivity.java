package hik.business.bbg.appportal.login;

import android.os.Bundle;
import android.widget.TextView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.hipublic.base.BaseActivity;

/**
 * Shows the user agreement, the privacy policy or the permission list; the extra
 * BUNDLE_IS_USER_AGREEMENT is the title of the link that was tapped.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_user_agreement_activity);

        String title = getIntent().getStringExtra("BUNDLE_IS_USER_AGREEMENT");
        if (title == null) {
            title = getString(R.string.bbg_appportal_string_user_agreement);
        }
        int text;
        if (title.contains("隐私")) {
            text = R.string.bbg_appportal_privacy_policy_text;
        } else if (title.contains("权限")) {
            text = R.string.bbg_appportal_permission_list_text;
        } else {
            text = R.string.bbg_appportal_user_agreement_text;
        }
        ((TextView) findViewById(R.id.action_bar_title)).setText(title);
        ((TextView) findViewById(R.id.agreement_content)).setText(text);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
