/*
 * Converts between Java strings and bytes in UTF-8 and ASCII. Only decodeUtf8 uses a configurable
 * decoder, driven by the shared malformedAction, and turns decoding failures into
 * InvalidDataException with code 1007. The other three methods wrap the checked
 * UnsupportedEncodingException in a RuntimeException.
 */
package com.norvatra.activities.codec;

import com.norvatra.activities.net.http.exceptions.InvalidDataException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public final class TextCodec {
    /**
     * Static and mutable, so changing it affects every later decodeUtf8 call in the process; with
     * the default REPORT, bad or unmappable bytes throw instead of being replaced.
     */
    public static CodingErrorAction malformedAction = CodingErrorAction.REPORT;

    public static String decodeUtf8(ByteBuffer b) throws InvalidDataException {
        String rv;

        CharsetDecoder decoder = Charset.forName("UTF8").newDecoder();
        decoder.onMalformedInput(malformedAction);
        decoder.onUnmappableCharacter(malformedAction);

        try {
            // Mark and reset put the buffer position back after decode consumes it, so the caller
            // can read the same bytes again; if decode throws, reset is skipped and the position
            // stays where decoding stopped.
            b.mark();
            rv = decoder.decode(b).toString();
            b.reset();
        } catch (CharacterCodingException e) {
            throw new InvalidDataException(1007, e);
        }

        return rv;
    }

    public static String decodeAscii(byte[] b, int end) {
        String rv;

        try {
            // Decodes bytes 0 through end-1 only, so end must not exceed b.length.
            rv = new String(b, 0, end, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return rv;
    }

    public static byte[] encodeUtf8(String s) {
        byte[] rv;

        try {
            rv = s.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return rv;
    }

    public static byte[] encodeAscii(String s) {
        byte[] rv;

        try {
            rv = s.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return rv;
    }
}
