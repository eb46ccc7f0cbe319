/*
 * Handles the DD share callback activity: onCreate and onNewIntent pass the current intent to a
 * DDApi, which reports back through onReq and onResp. onResp maps the response code to an optional
 * toast and always closes the activity. Any exception while creating the API or handling an intent
 * also closes it.
 */
package hik.business.bbg.sharesdk.ddshare;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import hik.business.bbg.sharesdk.R;

import unnamed.DDApi;
import unnamed.DDBaseRequest;
import unnamed.DDBaseResponse;
import unnamed.DDShareEventHandler;
import unnamed.DDShareFactory;
import unnamed.ManifestReader;
import unnamed.Toaster;

public class DDShareEntry extends AppCompatActivity implements DDShareEventHandler {
    private DDApi api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window is set up.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        // The app id is the value ManifestReader returns for the key dd_app_id; a failure here or
        // in handleIntent finishes the activity at once.
        try {
            // 通过Factory方法创建 DDApi，而不是直接new DDApi
            api = DDShareFactory.createApi(this, ManifestReader.readValue(DDShareEntry.this, "dd_app_id"), false);
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new delivery instead of the one
        // that first launched the activity.
        setIntent(intent);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(DDBaseRequest ddBaseRequest) {

    }

    @Override
    public void onResp(DDBaseResponse ddBaseResponse) {
        int errCode = ddBaseResponse.errCode;
        int errMsgResId;
        // Example: 0 shows no toast, -2 shows the cancel text, and an unlisted code such as -3
        // falls to the unknown-error text.
        switch (errCode) {
            case 0:
                errMsgResId = 0;
                break;

            case -2:
                errMsgResId = R.string.bbg_sharesdk_errcode_cancel;
                break;

            case -4:
                errMsgResId = R.string.bbg_sharesdk_errcode_deny;
                break;

            case -5:
                errMsgResId = R.string.bbg_sharesdk_errcode_unsupported;
                break;

            default:
                errMsgResId = R.string.bbg_sharesdk_errcode_unknown;
        }

        if (errMsgResId != 0) {
            Toaster.with(this).text(errMsgResId).show();
        }
        finish();
    }
}
