/*
 * Holds the view-click and item-click listeners that the hooker installs, filled through a
 * builder. Fields are public and either may be null.
 */
package unnamed;

import hik.common.gx.analytics.hook.click.ClickHook.Listeners.ItemClickListener;
import hik.common.gx.analytics.hook.click.ClickHook.Listeners.ViewClickListener;

/**
 * 监听器的容器，使用Builder模式来构建
 * <p>
 *
 */
public class ListenerHolder {
    public ViewClickListener clickHook;
    public ItemClickListener itemClickHook;

    private ListenerHolder() {}

    /**
     * A null builder gives a null holder, so callers must allow for null.
     */
    public static ListenerHolder fromBuilder(ListenerHolder.Builder builder) {
        if (builder == null) {
            return null;
        }
        return builder.build();
    }

    public static class Builder {
        /**
         * The builder fills a single holder, and build returns that same object every time, so
         * setters called after build still change it.
         */
        private ListenerHolder holder = new ListenerHolder();

        public Builder setClickHook(ViewClickListener clickHook) {
            holder.clickHook = clickHook;
            return this;
        }

        public Builder setItemClickHook(ItemClickListener itemClickHook) {
            holder.itemClickHook = itemClickHook;
            return this;
        }

        public ListenerHolder build() {
            return holder;
        }
    }
}
