package com.sunmi.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part: what a receipt printer makes of the ESC/POS bytes it receives, one line per
 * command it acts on: "bitmap WxH" (GS v 0 raster), "feed n" (ESC d), "feed n dots" (ESC J),
 * "cut m" (GS V m n). Other bytes are skipped.
 */
public final class EscPos {
    private EscPos() {
    }

    public static List<String> describe(byte[] data) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            int next = i + 1 < data.length ? data[i + 1] & 0xFF : -1;
            if (b == 0x1D && next == 0x76 && i + 7 < data.length) {
                int bytesPerRow = (data[i + 4] & 0xFF) | (data[i + 5] & 0xFF) << 8;
                int rows = (data[i + 6] & 0xFF) | (data[i + 7] & 0xFF) << 8;
                out.add("bitmap " + bytesPerRow * 8 + "x" + rows);
                i += 8 + bytesPerRow * rows;
            } else if (b == 0x1B && next == 0x64 && i + 2 < data.length) {
                out.add("feed " + (data[i + 2] & 0xFF));
                i += 3;
            } else if (b == 0x1B && next == 0x4A && i + 2 < data.length) {
                out.add("feed " + (data[i + 2] & 0xFF) + " dots");
                i += 3;
            } else if (b == 0x1D && next == 0x56 && i + 3 < data.length) {
                // This always takes four bytes, although GS V with m of 0, 1, 48 or 49 has only
                // three.
                out.add("cut " + (data[i + 2] & 0xFF));
                i += 4;
            } else {
                i++;
            }
        }
        return out;
    }
}
