// Stand-in for the in-house ISMS base library's activity (not available); written from its callers.
package hik.common.isms.basic.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
