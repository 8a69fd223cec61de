package com.pelvavel.master;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.opencms.main.CmsLauncher;

/** The stand-in host, started once for all tests on port 18080, and requests to it. */
public final class HostTestSupport {

    private static boolean c_started;

    private HostTestSupport() {
    }

    public static synchronized void start() throws Exception {
        if (!c_started) {
            CmsLauncher.start(18080);
            c_started = true;
        }
    }

    /** A GET, or a POST of the form data when it is given; redirects are not followed. */
    public static HttpURLConnection request(String path, String form) throws IOException {
        HttpURLConnection con = (HttpURLConnection)new URL("http://localhost:18080" + path).openConnection();
        con.setInstanceFollowRedirects(false);
        if (form != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return con;
    }

    public static byte[] bytes(HttpURLConnection con) throws IOException {
        InputStream in = (con.getResponseCode() < 400) ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String page(String path, String form) throws IOException {
        return new String(bytes(request(path, form)), "UTF-8");
    }
}
