/*
 * Produces random identifiers from UUID.randomUUID: a 32-character hex string with the hyphens
 * removed, and a 16-character slice of such a string.
 */
package hik.business.bbg.publicbiz.address;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

public class DHEncryptStore {

    private final Object lock = new Object();

    /**
     * 获取为单次接口调用使用的简单的唯一标识。
     *
     * @return 取值范围 0~9 a~f 长度 32 位的字符串。
     */
    @NonNull
    public String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("[-]", "");
    }

    /**
     * 获取随机生成的短标识。
     *
     * @return 取值范围 0~9 a~f 长度 16 位的字符串。
     */
    @NonNull
    public String generateShortId() {
        // Takes indices 2 through 17 of a fresh 32-character id, skipping its first two
        // characters, which gives the 16 returned characters.
        return generateUuid().substring(2, 18);
    }

    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Supports {
    }
}
