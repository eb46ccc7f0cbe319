/*
 * WeChat handler that sends to the favorites scene and refuses mini programs with a message,
 * returning false.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WeChatFavoriteShare extends WeChatShare {

    public WeChatFavoriteShare(@NonNull ShareBuilder builder) {
        super(builder);
    }

    @Override
    protected boolean shareMiniProgram() {
        showMessage("小程序目前只支持会话分享");
        return false;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneFavorite;
    }
}
