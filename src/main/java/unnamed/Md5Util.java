/*
 * Computes a file's MD5 as lowercase hex: fileMd5 streams the file through a DigestInputStream and
 * bytesToHex turns the 16-byte digest into 32 characters via toHex.
 */
package unnamed;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9",
            "a", "b", "c", "d", "e", "f"
    };

    private static String toHex(byte b) {
        // Masking before the shift keeps a negative byte's index in 0..15: 0xA3 gives a then 3.
        return HEX_DIGITS[(b & 0xf0) >> 4] + HEX_DIGITS[b & 0x0f];
    }

    // 计算文件的MD5
    public static String fileMd5(File file) {
        String res = null;
        if (file == null || !file.exists()) {
            // A null or missing file gives null, as does any read or digest failure; an empty file
            // still yields a full 32-character hash.
            return null;
        }
        FileInputStream fis = null;
        DigestInputStream dis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(fis, md);
            byte[] bs = new byte[256 * 1024];
            try {
                // Reading alone feeds the digest, so the loop body is empty and the 256 KB buffer
                // is only scratch space.
                while (dis.read(bs) > 0) {
                    ;
                }
                res = bytesToHex(dis.getMessageDigest().digest());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIOQuietly(dis);
            CloseUtils.closeIOQuietly(fis);
        }
        return res;
    }

    private static String bytesToHex(byte[] buf) {
        if (buf == null || buf.length == 0) {
            return null;
        }

        StringBuilder hexBuf = new StringBuilder();
        for (byte b : buf) {
            hexBuf.append(toHex(b));
        }
        return hexBuf.toString();
    }
}
