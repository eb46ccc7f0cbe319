package hik.business.bbg.hipublic.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator shown while a block of the home loads.
 */
public class EBGLoadingView extends ProgressBar {
    public EBGLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
