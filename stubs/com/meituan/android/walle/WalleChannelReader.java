// Replacement for Walle's channel reader (com.meituan.android.walle:library), not served by the registry:
// reads the channel from the Walle block (id 0x71777777, JSON) in the installed APK's signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile f = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            int tail = (int) Math.min(f.length(), 0xFFFF + 22);
            ByteBuffer end = read(f, f.length() - tail, tail);
            int eocd = -1;
            for (int i = tail - 22; i >= 0 && eocd < 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long cdOffset = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            long size = footer.getLong(0);
            ByteBuffer block = read(f, cdOffset - size, (int) size - 24);
            while (block.remaining() >= 12) {
                int len = (int) block.getLong();
                int id = block.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[len - 4];
                    block.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                block.position(block.position() + len - 4);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int len) throws Exception {
        byte[] b = new byte[len];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
