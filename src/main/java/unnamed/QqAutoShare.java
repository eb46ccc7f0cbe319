/*
 * QQ handler that packs every share into a single bundle instead of a separate bundle per kind.
 * The bundle holds the title, summary, target url, a req_type and an optional image list.
 * sendBundle then starts the QQ share entry in mode 1 for req_type 1 or 7, and mode 2 for any
 * other value. An image bitmap is saved first and replaces the builder's image url before the list
 * is built.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.ebg.share.core.ShareException;
import hik.business.ebg.share.qq.QQShareEntry;

import java.util.ArrayList;

public class QqAutoShare extends QqShare {

    public QqAutoShare(@NonNull ShareBuilder builder) {
        super(builder);
    }

    @Override
    public boolean share() {
        Bundle params = new Bundle();
        params.putString("title", shareBuilder.getTitle());
        params.putString("summary", shareBuilder.getContent());
        params.putString("targetUrl", shareBuilder.getTargetUrl());
        // Defaults to 3. An image share picks 1, a mini program 7, and a video url 4. Otherwise the
        // type stays 3 only when the mini program type is exactly "3", and becomes 1 for any other.
        int type = 3;
        if (shareBuilder.isImageShare()) {
            type = 1;
        } else if (shareBuilder.isMiniProgram()) {
            type = 7;
            params.putString("mini_program_appid", shareBuilder.getMiniProgramId());
            params.putString("mini_program_path", shareBuilder.getMiniProgramPath());
            params.putString("mini_program_type", shareBuilder.getMiniProgramType());
        } else if (!TextUtils.isEmpty(shareBuilder.getVideoUrl())) {
            type = 4;
            params.putString("videoPath", shareBuilder.getVideoUrl());
        } else if (!String.valueOf(3).equals(shareBuilder.getMiniProgramType())) {
            type = 1;
        }
        params.putInt("req_type", type);
        // A saved bitmap overwrites any image url already on the builder. If saving fails, the
        // earlier url stays and the error is only printed.
        if (shareBuilder.getImageBitmap() != null) {
            try {
                String saveFile = ShareUtils.saveBitmap(shareBuilder.getImageBitmap());
                shareBuilder.setImageUrl(saveFile);
            } catch (ShareException e) {
                e.printStackTrace();
            }
        }
        String imageUrl = shareBuilder.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<String> images = new ArrayList<>();
            if (imageUrl.contains(",")) {
                // Blank pieces are dropped but kept pieces are not trimmed. For example, "a.png,
                // ,b.png" gives ["a.png", "b.png"], while "a, b" keeps " b" with its space.
                String[] urls = imageUrl.split(",");
                for (String link : urls) {
                    if (!TextUtils.isEmpty(link.trim())) {
                        images.add(link);
                    }
                }
            } else {
                images.add(imageUrl);
            }
            params.putStringArrayList("imageUrl", images);
        }
        sendBundle(params);
        // Returns true once the entry is started; the QQ outcome is not reported here.
        return true;
    }

    @Override
    protected void sendBundle(@NonNull Bundle bundle) {
        // A bundle without req_type reads as 0 and goes to mode 2.
        int type = bundle.getInt("req_type", 0);
        if (type == 1
                || type == 7) {
            QQShareEntry.start(shareBuilder.getActivity(), bundle, getAppId(), 1);
        } else {
            QQShareEntry.start(shareBuilder.getActivity(), bundle, getAppId(), 2);
        }
    }

}
