/*
 * Each instance is built, filled with params, files or a body, run with execute or download, and
 * then read with getResult; each run replaces the result. The URL and credentials are fixed at
 * construction, while the other settings can change between runs. open makes every connection with
 * the same timeouts and headers. execute picks the body: the query string for GET, multipart when
 * any file was added, and otherwise the set body or the encoded params.
 */
package com.solterix.rds.library.restful;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;

import com.solterix.rds.library.model.Field;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request: a GET with its parameters in the query, a form POST, or a multipart POST when
 * files are added. Basic auth and the user agent go in the headers. execute fills the result, error
 * answers included; it throws only when no answer came.
 */
public class RestClient {

    public enum RequestMethod {
        GET, POST
    }

    /**
     * Used for both connecting and reading, so one request can wait up to 20 s for each.
     */
    private static final int TIMEOUT_MS = 20000;
    private static final String BOUNDARY = "----RestClientBoundary7MA4YWxkTrZu0gW";

    private final String url;
    private final String username;
    private final String password;
    private final List<Field> params = new ArrayList<Field>();
    /**
     * Each entry holds, in order, the part name, path, MIME type and file name, and writeMultipart
     * reads them by index.
     */
    private final List<String[]> files = new ArrayList<String[]>();
    private String userAgent;
    private String body;
    private String contentType = "application/x-www-form-urlencoded";
    private ContentResolver contentResolver;
    private RestResult result;

    public RestClient(String url) {
        this(url, null, null);
    }

    public RestClient(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public void addParam(String name, String value) {
        params.add(new Field(name, value));
    }

    /** A file part of a multipart POST; a "content:" path is read through the content resolver. */
    public void addFile(String partName, String path, String mimeType, String fileName) {
        files.add(new String[]{partName, path, mimeType, fileName});
    }

    public void setUserAgentInfo(String userAgent) {
        this.userAgent = userAgent;
    }

    /** A ready body, sent as is with the given content type in place of the form fields. */
    public void setBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public RestResult getResult() {
        return result;
    }

    public void execute(RequestMethod method) throws IOException {
        HttpURLConnection connection;
        if (method == RequestMethod.GET) {
            String query = encode(params);
            // Appends with & when the URL already has a query; for example, "/a?x=1" plus y=2
            // gives "/a?x=1&y=2". With no params the URL is used as is.
            connection = open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
        } else {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Any added file makes the request multipart, and then setBody's body and content type
            // are not used.
            if (!files.isEmpty()) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                try (OutputStream out = connection.getOutputStream()) {
                    writeMultipart(out);
                }
            } else {
                // The charset is appended to whatever type is set; for example, setBody(json,
                // "application/json") sends "application/json; charset=UTF-8".
                connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((body != null ? body : encode(params)).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        try {
            int code = connection.getResponseCode();
            // Codes from 400 up are read from the error stream, which can be null, so the result
            // then has null text rather than throwing.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = null;
            if (in != null) {
                try (InputStream stream = in) {
                    text = new String(readAll(stream), StandardCharsets.UTF_8);
                }
            }
            result = new RestResult(code, connection.getResponseMessage(), text);
        } finally {
            // Runs whether reading succeeded or threw, so each connection is released once the
            // answer is read.
            connection.disconnect();
        }
    }

    /** GETs the URL and writes a 2xx body to the file. */
    public void download(File file) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            int code = connection.getResponseCode();
            // Only a 2xx answer opens and writes the file; otherwise the file is left as it was,
            // and only the code and message are kept.
            if (code >= 200 && code < 300) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            result = new RestResult(code, connection.getResponseMessage(), null);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Basic auth is sent only when both username and password are set; NO_WRAP keeps the
        // encoded value free of line breaks, which a header value cannot hold.
        if (username != null && password != null) {
            String credentials = username + ":" + password;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    private void writeMultipart(OutputStream out) throws IOException {
        for (Field param : params) {
            // Params go first as plain parts; a null value becomes an empty part rather than the
            // text "null" that concatenation would give.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getName() + "\"\r\n\r\n"
                    + (param.getValue() != null ? param.getValue() : "") + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (String[] file : files) {
            String path = file[1];
            // Without a file name, the path's last segment is used; for example,
            // "/cache/a/voice.aac" gives "voice.aac".
            String fileName = file[3] != null ? file[3] : Uri.parse(path).getLastPathSegment();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: " + (file[2] != null ? file[2] : "application/octet-stream") + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            // A content: path goes through the resolver only when one was set; otherwise it is
            // opened as a plain file, like any other path. Each stream is closed after its own
            // part.
            try (InputStream in = path.startsWith("content:") && contentResolver != null
                    ? contentResolver.openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
                copy(in, out);
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends with "--", which marks the last part.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Form encoding turns a space into +; for example, name q with value "a b" gives "q=a+b", and
     * a null value gives "q=". The declared IOException covers URLEncoder's checked encoding
     * exception.
     */
    private static String encode(List<Field> fields) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Field field : fields) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() != null ? field.getValue() : "", "UTF-8"));
        }
        return query.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies in 8 KB chunks until the end of the stream and closes neither stream, so callers
     * close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
