// Part of the server stand-in (see LampServer), written for this project: reads multipart/form-data bodies.
package lampserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Multipart {
    private Multipart() {
    }

    static final class Part {
        final byte[] bytes;
        /** The file name a file part was sent with; null for a plain field. */
        final String fileName;

        Part(byte[] bytes, String fileName) {
            this.bytes = bytes;
            this.fileName = fileName;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The fields of a multipart/form-data body by name (empty when the body is another kind). */
    static Map<String, Part> parse(LampServer.Request r) {
        Map<String, Part> parts = new HashMap<>();
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundaryText = r.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            // Of a part's headers, only name and filename are read; the part's own Content-Type is
            // ignored.
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                int fileAt = headers.indexOf("filename=\"");
                String fileName = fileAt < 0 ? null : headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10));
                // RFC 7578 lets several parts share one field name, but here each later part
                // replaces the earlier one in the map.
                parts.put(name, new Part(value, fileName));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
