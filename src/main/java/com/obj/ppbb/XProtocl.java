/*
 * Hand-written encoder and decoder for two one-field protobuf messages, without the protobuf
 * library. XRequest and XResponse each hold one string and share encode and decode, so both give
 * identical bytes for the same text. encode writes only field 1 and leaves out a null or empty
 * value, as proto3 does for defaults; decode walks every field, skipping unknown ones by wire
 * type, and keeps the last field 1.
 */
package com.obj.ppbb;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The messages of the position report, in protobuf's wire form: XRequest {string req = 1} and
 * XResponse {string resp = 1}, each carrying JSON text.
 */
public final class XProtocl {

    /**
     * No instances; only the nested types are used.
     */
    private XProtocl() {
    }

    /**
     * Field 1 (wire type 2): tag 0x0A, the varint length, the UTF-8 bytes.
     */
    private static byte[] encode(String value) {
        // A null or empty value yields zero bytes, the encoding of an all-default message.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (value != null && !value.isEmpty()) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            out.write(0x0A);
            int length = bytes.length;
            // Varint of the length: 7 bits per byte, low group first, high bit set on every byte
            // but the last; e.g. 300 gives 0xAC then 0x02.
            while ((length & ~0x7F) != 0) {
                out.write((length & 0x7F) | 0x80);
                length >>>= 7;
            }
            out.write(length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /**
     * The last field 1 of the message; other fields are skipped.
     */
    private static String decode(byte[] data) {
        // With no field 1 the result is "", matching the encoder's empty message, so an empty
        // array decodes to "".
        String value = "";
        int i = 0;
        while (i < data.length) {
            // The tag varint holds the field number shifted left by 3, with the wire type in the
            // low 3 bits.
            long tag = 0;
            int shift = 0;
            int b;
            do {
                b = data[i++];
                tag |= (long) (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            int wireType = (int) (tag & 7);
            // Varint value: advance past bytes until one lacks the continuation bit.
            if (wireType == 0) {
                while ((data[i++] & 0x80) != 0) {
                    // skip the varint
                }
            } else if (wireType == 1 || wireType == 5) {
                // Fixed 64-bit and 32-bit fields are skipped by their size.
                i += wireType == 1 ? 8 : 4;
            } else if (wireType == 2) {
                int length = 0;
                shift = 0;
                do {
                    b = data[i++];
                    length |= (b & 0x7F) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                // Only field 1 is kept; a later field 1 replaces an earlier one.
                if (tag >>> 3 == 1) {
                    value = new String(data, i, length, StandardCharsets.UTF_8);
                }
                i += length;
            } else {
                // Group wire types 3 and 4 and the unassigned ones end decoding with an exception.
                throw new IllegalArgumentException("unsupported wire type " + wireType);
            }
        }
        return value;
    }

    /**
     * req stays "" when the builder was never given one; setReq(null) keeps null, which
     * toByteArray encodes as an empty message.
     */
    public static final class XRequest {
        private final String req;

        private XRequest(String req) {
            this.req = req;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Bytes without a field 1 give getReq() "".
         */
        public static XRequest parseFrom(byte[] data) {
            return new XRequest(decode(data));
        }

        public String getReq() {
            return req;
        }

        public byte[] toByteArray() {
            return encode(req);
        }

        public static final class Builder {
            private String req = "";

            public Builder setReq(String req) {
                this.req = req;
                return this;
            }

            public XRequest build() {
                return new XRequest(req);
            }
        }
    }

    public static final class XResponse {
        private final String resp;

        private XResponse(String resp) {
            this.resp = resp;
        }

        public static XResponse parseFrom(byte[] data) {
            return new XResponse(decode(data));
        }

        /**
         * Wraps the text directly, without a builder.
         */
        public static XResponse of(String resp) {
            return new XResponse(resp);
        }

        public String getResp() {
            return resp;
        }

        public byte[] toByteArray() {
            return encode(resp);
        }
    }
}
