// Part of the stand-in for the ISMS video player SDK (a video device and renderer, not available): the picture of
// every stream is one still frame drawn here, and a recorded clip is that frame's JPEG with a small header.
package hik.common.isms.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import hik.common.isms.player.bean.JPEGData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FrameSource {
    private static final int MAGIC = 0x434C4950; // "CLIP"

    private FrameSource() {
    }

    /** The still frame of a camera's stream, as JPEG. */
    public static JPEGData frame(String camera, String label) {
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x26, 0x32, 0x38));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        canvas.drawText(String.valueOf(camera), 24, 48, paint);
        canvas.drawText(String.valueOf(label), 24, 92, paint);
        return jpeg(bitmap);
    }

    public static JPEGData jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        JPEGData data = new JPEGData();
        data.mJpegBuffer = out.toByteArray();
        data.mJpegSize = data.mJpegBuffer.length;
        data.mOriginalWidth = bitmap.getWidth();
        data.mOriginalHeight = bitmap.getHeight();
        return data;
    }

    /** Writes a clip of the given length (ms) showing the frame. */
    public static void writeClip(File file, JPEGData frame, long durationMs) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(MAGIC);
            out.writeLong(durationMs);
            out.writeInt(frame.mJpegSize);
            out.write(frame.mJpegBuffer, 0, frame.mJpegSize);
        }
    }

    /** A clip's length (ms) and frame; null when the file is no clip. */
    public static Object[] readClip(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readInt() != MAGIC) return null;
            long duration = in.readLong();
            byte[] jpeg = new byte[in.readInt()];
            in.readFully(jpeg);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            return bitmap == null ? null : new Object[]{duration, jpeg(bitmap)};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
