package hik.common.bbg.picktime.view;

import androidx.fragment.app.DialogFragment;

public interface ActionOnDismiss {
    void onDismiss(DialogFragment dialog);
}
