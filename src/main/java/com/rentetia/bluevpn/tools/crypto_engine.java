/*
 * Decodes Base64 text to a UTF-8 string; invalid Base64 makes decode throw
 * IllegalArgumentException.
 */
package com.rentetia.bluevpn.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class crypto_engine {
    public String single_file_generator(String profile) {
        return new String(Base64.decode(profile, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
