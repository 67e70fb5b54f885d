/*
 * Requests an access token from a cloud speech service. apply builds the service's fixed query
 * parameters, signs them with HMAC-SHA1 keyed by the access key secret, sends a GET with the
 * signature prepended, and stores the Id of the returned Token object. getToken returns null until
 * an apply call succeeds, and it keeps the last token if a later call fails. Each failure is
 * thrown as an IOException: a missing key, HTTP status 400 or above, or a reply that can't be
 * parsed.
 */
package com.dalrivio.publik.tts.token;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gets a token for the cloud speech service from its token endpoint, with a request signed by the
 * account's access key (HMAC-SHA1 over the sorted query).
 */
public class AccessToken {

    private static final String ENDPOINT = "https://nls-meta.cn-shanghai.aliyuncs.com/";
    private final String mAccessKeyId;
    private final String mAccessKeySecret;
    private String mToken;

    public AccessToken(String accessKeyId, String accessKeySecret) {
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Requests the token.
     *
     * @throws IOException without an access key, or if the service can't be reached or refuses
     */
    public void apply() throws IOException {
        if (TextUtils.isEmpty(mAccessKeyId) || TextUtils.isEmpty(mAccessKeySecret)) {
            throw new IOException("no access key");
        }
        // Locale.US keeps the digits ASCII whatever the device locale, and the UTC zone makes the
        // literal 'Z' suffix true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A TreeMap yields its keys in ascending order, so the query comes out sorted by parameter
        // name; the same string is both signed and sent.
        Map<String, String> params = new TreeMap<>();
        params.put("AccessKeyId", mAccessKeyId);
        params.put("Action", "CreateToken");
        params.put("Format", "JSON");
        params.put("RegionId", "cn-shanghai");
        params.put("SignatureMethod", "HMAC-SHA1");
        // A fresh random nonce on each call makes every signed request distinct.
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("SignatureVersion", "1.0");
        params.put("Timestamp", format.format(new Date()));
        params.put("Version", "2019-02-28");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        // The signed string joins the method, the encoded path and the whole query encoded a
        // second time; a pair a=b c is a=b%20c in the query and a%3Db%2520c here.
        String toSign = "GET&" + encode("/") + "&" + encode(query.toString());
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The HMAC key is the secret followed by '&'.
            mac.init(new SecretKeySpec((mAccessKeySecret + "&").getBytes("UTF-8"), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // The query is appended as built, since its pairs are already encoded; only the Base64
        // signature needs encoding, because '+', '/' and '=' can occur in it.
        URL url = new URL(ENDPOINT + "?Signature=" + encode(signature) + "&" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // At status 400 and above the body comes from the error stream, which may be null;
            // read turns null into an empty string, so the status still reaches the exception
            // message.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            if (code >= 400) {
                throw new IOException("token request failed: " + code + " " + body);
            }
            // Expects a top-level Token object with a string Id; any other shape throws
            // JSONException, which is rethrown as IOException.
            JSONObject token = new JSONObject(body).getJSONObject("Token");
            mToken = token.getString("Id");
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Percent-encoding as the signature wants it (space %20, * %2A, ~ kept). */
    private static String encode(String value) throws UnsupportedEncodingException {
        // URLEncoder writes a space as '+', leaves '*' as is and encodes '~'; the replacements
        // reverse these, so "a b*~" becomes "a%20b%2A~". A literal '+' in the input was already
        // encoded as %2B, so only spaces turn into %20.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
