// Stand-in for the HUI bubble library's popover (not in the tree); written from its callers: a PopupWindow
// holding the given view, shown below (or above) its anchor.
package hik.hui.bubble.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class HuiBubble {
    private final PopupWindow window;

    private HuiBubble(PopupWindow window) {
        this.window = window;
    }

    public HuiBubble showAtLocation(View anchor, int position) {
        if (position == Gravity.TOP) {
            window.showAsDropDown(anchor, 0, -anchor.getHeight() - window.getHeight());
        } else {
            window.showAsDropDown(anchor);
        }
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int animationStyle = -1;
        private int background;
        private PopupWindow.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder fillBackgroundColor(int color) {
            this.background = color;
            return this;
        }

        public Builder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public HuiBubble create() {
            PopupWindow window = new PopupWindow(view, width, height, true);
            window.setBackgroundDrawable(new ColorDrawable(background));
            window.setOutsideTouchable(true);
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            window.setOnDismissListener(dismissListener);
            return new HuiBubble(window);
        }
    }
}
