/*
 * Bottom dialog that collects three ratings, for speed, attitude and result, and hands them to a
 * listener on confirm. A single change listener writes whichever bar moved into its matching float
 * field, and bindView pushes any stored values back into the bars before attaching that listener,
 * so ratings survive the view being bound again. Confirm is refused with a toast until all three
 * fields have left their starting value of -1.
 */
package hik.business.ebg.cpmphone.views;

import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.widget.dialog.BottomDialog;
import hik.business.ebg.cpmphone.R;

import unnamed.ToastBuilder;

/**
 * 评价弹窗
 */
public class RatingDialog extends BottomDialog {

    private static final String TAG = "RatingDialog";

    /**
     * -1 marks a rating not yet given; any value of 0 or above counts as set, including 0.
     */
    private float speedRating = -1F;
    private float attitudeRating = -1F;
    private float resultRating = -1F;
    private boolean readOnly;
    private OnConfirmListener confirmListener;
    private RatingBar speedBar;
    private RatingBar attitudeBar;
    private RatingBar resultBar;
    /**
     * 监听评价变更
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener =
            new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Log.d(TAG,
                            "onRatingChanged() called with: ratingBar = [" + ratingBar + "], rating = [" + rating + "], fromUser = [" + fromUser + "]");
                    // Matches by identity against the bars captured in bindView; a change from any
                    // other bar is ignored.
                    if (ratingBar == speedBar) {
                        speedRating = rating;
                    } else if (ratingBar == attitudeBar) {
                        attitudeRating = rating;
                    } else if (ratingBar == resultBar) {
                        resultRating = rating;
                    }
                }
            };

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cpmphone_dialog_rating;
    }

    @Override
    public void bindView(@NonNull View v) {
        v.findViewById(R.id.tv_cancel_pick).setOnClickListener(this::onCancelClicked);
        TextView title = v.findViewById(R.id.tv_title_text);
        title.setText(R.string.cpmphone_rate);
        ((TextView) v.findViewById(R.id.tv_confirm_pick)).setOnClickListener(this::onConfirmClicked);
        speedBar = v.findViewById(R.id.rating_speed);
        attitudeBar = v.findViewById(R.id.rating_attitude);
        resultBar = v.findViewById(R.id.rating_result);
        // Stored ratings are restored before the listener is attached, so restoring them does not
        // trigger it.
        if (speedRating >= 0) {
            speedBar.setRating(speedRating);
        }
        if (attitudeRating >= 0) {
            attitudeBar.setRating(attitudeRating);
        }
        if (resultRating >= 0) {
            resultBar.setRating(resultRating);
        }
        speedBar.setOnRatingBarChangeListener(ratingChangeListener);
        attitudeBar.setOnRatingBarChangeListener(ratingChangeListener);
        resultBar.setOnRatingBarChangeListener(ratingChangeListener);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // All three must be set; for example speed 4, attitude 5 and result still -1 shows the
        // toast and keeps the dialog open.
        if (speedRating < 0 || attitudeRating < 0 || resultRating < 0) {
            ToastBuilder
                    .make(requireContext())
                    .setMessage(getString(R.string.cpmphone_ratings_null))
                    .show();
            return;
        }
        // The dialog is dismissed before the callback runs; with no listener set, confirming only
        // closes it.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirm(speedRating, attitudeRating, resultRating);
        }
    }

    /**
     * 确定回调
     */
    public interface OnConfirmListener {
        /**
         * 已确认
         */
        void onConfirm(float speedRating, float attitudeRating, float resultRating);
    }

}
