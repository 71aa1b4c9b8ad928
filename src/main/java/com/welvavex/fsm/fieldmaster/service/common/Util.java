/*
 * Derives the database pass phrase from a per-install identifier. installId joins the package name
 * and ANDROID_ID, digest hashes that text with SHA-256, and generatePassPhrase hex-encodes the
 * 32-byte result.
 */
package com.welvavex.fsm.fieldmaster.service.common;

import android.content.Context;
import android.provider.Settings;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /** The database pass phrase: the same on every run of this install, derived from its ANDROID_ID. */
    public static String generatePassPhrase() {
        StringBuilder hex = new StringBuilder();
        // "%02x" gives two lowercase hex digits per byte, even for negative bytes and those below
        // 0x10 (0x0a gives "0a"), so the phrase is always 64 characters.
        for (byte b : digest("db-pass:" + installId())) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static String installId() {
        Context context = ApplicationContextProvider.getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is joined as the text "null".
        return context.getPackageName() + ":" + androidId;
    }

    static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
