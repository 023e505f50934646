/*
 * Part of the project's stub server: the Qiniu-style form upload and the stored files it serves
 * back by URL.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for Qiniu cloud storage: issues upload tokens in Qiniu's format
 * (accessKey:sign:encodedPolicy, policy {"scope","deadline"}, sign = url-safe Base64 of
 * HMAC-SHA1(secretKey, encodedPolicy)), takes the SDK's form upload (multipart fields token, key,
 * crc32, file) after checking the token, keeps the files in memory by key and hands them back for
 * GET requests on the file host. The seed's files (pictures, videos and voice clips its records name)
 * are read from a folder, stubs/server/files, under their keys.
 */
public class QiniuStore {
    /** One stored file. */
    public static final class StoredFile {
        public final byte[] data;
        public final String mimeType;

        StoredFile(byte[] data, String mimeType) {
            this.data = data;
            this.mimeType = mimeType;
        }
    }

    /** The answer to one upload: HTTP status and JSON body. */
    static final class Result {
        final int status;
        final Map<String, Object> body;

        Result(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }
    }

    private final String accessKey;
    private final String secretKey;
    private final String bucket;
    private final int tokenSeconds;
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final File seedFiles;

    QiniuStore(Map<String, Object> config, File seedFiles) {
        this.seedFiles = seedFiles;
        accessKey = (String) config.get("accessKey");
        secretKey = (String) config.get("secretKey");
        bucket = (String) config.get("bucket");
        tokenSeconds = ((Number) config.get("tokenSeconds")).intValue();
    }

    /** A token allowing uploads of any key into the bucket until tokenSeconds from now. */
    String newToken() {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + tokenSeconds);
        try {
            String encoded = base64(State.JSON.writeValueAsBytes(policy));
            return accessKey + ":" + sign(encoded) + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Why the token does not allow uploading the key, or null when it does. */
    String checkToken(String token, String key) {
        if (token == null) {
            return "token not specified";
        }
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey) || !parts[1].equals(sign(parts[2]))) {
            return "bad token";
        }
        Map<?, ?> policy;
        try {
            policy = State.JSON.readValue(Base64.getUrlDecoder().decode(parts[2]), Map.class);
        } catch (Exception e) {
            return "bad token";
        }
        Object deadline = policy.get("deadline");
        if (!(deadline instanceof Number) || ((Number) deadline).longValue() < System.currentTimeMillis() / 1000) {
            return "expired token";
        }
        String scope = String.valueOf(policy.get("scope"));
        if (!scope.equals(bucket) && !(key != null && scope.equals(bucket + ":" + key))) {
            return "scope does not match";
        }
        return null;
    }

    /** Handles one form upload (the body of a multipart/form-data POST). */
    Result upload(String contentType, byte[] body) {
        Map<String, Part> form = parseMultipart(contentType, body);
        Part file = form.get("file");
        if (file == null) {
            return error(400, "file not specified");
        }
        String key = form.containsKey("key") ? form.get("key").text() : null;
        String problem = checkToken(form.containsKey("token") ? form.get("token").text() : null, key);
        if (problem != null) {
            return error(401, problem);
        }
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file.data);
            if (!form.get("crc32").text().equals(String.valueOf(crc.getValue()))) {
                return error(406, "crc32 not match");
            }
        }
        String hash = etag(file.data);
        if (key == null) {
            key = hash;
        }
        files.put(key, new StoredFile(file.data, file.mimeType == null ? "application/octet-stream" : file.mimeType));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hash", hash);
        answer.put("key", key);
        return new Result(200, answer);
    }

    /** The uploaded file under the key, else the seed's file of that name, or null. */
    public StoredFile file(String key) {
        StoredFile stored = files.get(key);
        File seeded = new File(seedFiles, key);
        if (stored != null || key.contains("..") || !seeded.isFile()) {
            return stored;
        }
        try {
            String mimeType = URLConnection.guessContentTypeFromName(key);
            return new StoredFile(Files.readAllBytes(seeded.toPath()), mimeType == null ? "application/octet-stream" : mimeType);
        } catch (IOException e) {
            return null;
        }
    }

    boolean exists(String key) {
        return file(key) != null;
    }

    private static Result error(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", message);
        return new Result(status, body);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Qiniu's etag: SHA-1 of the data (of each 4 MB block's SHA-1 for bigger files), prefixed. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            byte[] out;
            if (data.length <= block) {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(sha, 0, out, 1, 20);
            } else {
                ByteArrayOutputStream shas = new ByteArrayOutputStream();
                for (int start = 0; start < data.length; start += block) {
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(data, start, Math.min(block, data.length - start));
                    shas.write(md.digest());
                }
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(shas.toByteArray());
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(sha, 0, out, 1, 20);
            }
            return base64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One part of a multipart body. */
    private static final class Part {
        byte[] data;
        String mimeType;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    private static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int at = line.indexOf("name=\"");
                    if (at >= 0) {
                        name = line.substring(at + 6, line.indexOf('"', at + 6));
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.mimeType = line.substring("content-type:".length()).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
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
