package nl.renmelix.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Utils {

    private Utils() {
    }

    /**
     * A random UUID's 16 bytes as URL-safe base64 without padding or line breaks, 22 characters
     * such as "x3Jk0_aQ-7mW1bV2cD4eFg", safe as a file name and in a URL path.
     */
    public static String base64UUID() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        return Base64.encodeToString(bytes.array(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
