/*
 * Feeds hand-built Retrofit responses and failures straight into CodeCallback and StatusCallback,
 * with no network, and records whether each reaches onSuccess or onError. codeCallback and
 * statusCallback both write into a Heard holder, and body builds the response map from alternating
 * keys and values. The CodeCallback tests vary a numeric code field, and the StatusCallback tests
 * vary a result flag and a string status. The onFailure tests check how exception types turn into
 * ApiError codes or -2 with a message. CALL exists only to satisfy the callback signatures.
 */
package com.brivalio.hdsec.core;

import static org.junit.Assert.assertEquals;

import com.brivalio.hdsec.net.ApiError;
import com.brivalio.hdsec.net.CodeCallback;
import com.brivalio.hdsec.net.StatusCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/** CodeCallback (code == 10000) and StatusCallback (result flag) route responses to onSuccess / onError. */
@RunWith(RobolectricTestRunner.class)
public class CallbackCodeTest {

    /** The call the callbacks are handed; they never use it. */
    private static final Call<Map<String, Object>> CALL = new Call<Map<String, Object>>() {
        @Override
        public Response<Map<String, Object>> execute() {
            // Throws so that any attempt by a callback to run the call again fails the test
            // loudly.
            throw new UnsupportedOperationException();
        }

        @Override
        public void enqueue(retrofit2.Callback<Map<String, Object>> callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            return true;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<Map<String, Object>> clone() {
            // Returns the same instance, because the stub holds no state that a copy would need.
            return this;
        }

        @Override
        public okhttp3.Request request() {
            // A fixed request, for code that asks the call which request it made.
            return new okhttp3.Request.Builder().url("http://gateway.example/").build();
        }

        @Override
        public okio.Timeout timeout() {
            return okio.Timeout.NONE;
        }
    };

    private static class Heard {
        /**
         * Starts empty, so "" means that neither callback was heard.
         */
        String what = "";
        int code;
        String msg;
    }

    /**
     * Returns a callback whose two methods only record into heard; the routing under test is
     * CodeCallback's own onResponse and onFailure.
     */
    private static CodeCallback<Map<String, Object>> codeCallback(final Heard heard) {
        return new CodeCallback<Map<String, Object>>() {
            @Override
            public void onError(int code, String msg) {
                heard.what = "error";
                heard.code = code;
                heard.msg = msg;
            }

            @Override
            public void onSuccess(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                heard.what = "success";
            }
        };
    }

    private static StatusCallback<Map<String, Object>> statusCallback(final Heard heard) {
        return new StatusCallback<Map<String, Object>>() {
            @Override
            public void onError(int code, String msg) {
                heard.what = "error";
                heard.code = code;
                heard.msg = msg;
            }

            @Override
            public void onSuccess(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                heard.what = "success";
            }
        };
    }

    /**
     * Builds a map from alternating key, value arguments, e.g. body("code", 10000, "msg", "ok")
     * gives {code=10000, msg=ok}.
     */
    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Keys must be Strings, and an odd argument count throws
            // ArrayIndexOutOfBoundsException when the last key has no value.
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void code10000IsSuccess() {
        Heard heard = new Heard();
        // The code is put as an Integer; Response.success wraps the map as an HTTP 200 body.
        codeCallback(heard).onResponse(CALL, Response.success(body("code", 10000, "msg", "ok")));
        assertEquals("success", heard.what);
    }

    @Test
    public void otherCodeIsErrorWithCodeAndMsg() {
        Heard heard = new Heard();
        codeCallback(heard).onResponse(CALL, Response.success(body("code", 20001, "msg", "商户不存在")));
        assertEquals("error", heard.what);
        assertEquals(20001, heard.code);
        assertEquals("商户不存在", heard.msg);
    }

    @Test
    public void httpFailureWithoutBodyIsMinus2() {
        Heard heard = new Heard();
        // Response.error gives a response whose body() is null and whose errorBody holds the text,
        // so the callback has no map to read and the test expects its fallback of -2 with a fixed
        // message.
        codeCallback(heard).onResponse(CALL, Response.<Map<String, Object>>error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "boom")));
        assertEquals(-2, heard.code);
        assertEquals("请求失败！", heard.msg);
    }

    @Test
    public void unknownHostIsNoInternetAndTimeoutIsTimeout() {
        Heard heard = new Heard();
        // Both callbacks write into the same Heard, so the second call overwrites the code and
        // message from the first before they are checked.
        codeCallback(heard).onFailure(CALL, new UnknownHostException("gateway.example"));
        assertEquals(ApiError.ERROR_NO_INTERNET.getCode(), heard.code);
        statusCallback(heard).onFailure(CALL, new SocketTimeoutException("timeout"));
        assertEquals(ApiError.ERROR_TIMEOUT.getCode(), heard.code);
        assertEquals(ApiError.ERROR_TIMEOUT.getMsg(), heard.msg);
    }

    @Test
    public void otherFailureIsMinus2WithItsMessage() {
        Heard heard = new Heard();
        // Any failure other than an unknown host or a timeout is expected as -2 carrying the
        // exception's own message.
        statusCallback(heard).onFailure(CALL, new java.io.IOException("connection reset"));
        assertEquals(-2, heard.code);
        assertEquals("connection reset", heard.msg);
    }

    @Test
    public void statusResultTrueIsSuccess() {
        Heard heard = new Heard();
        // result is put as a Boolean, and status as a String, as a server would send them.
        statusCallback(heard).onResponse(CALL, Response.success(body("result", true, "status", "200")));
        assertEquals("success", heard.what);
    }

    @Test
    public void statusResultFalseGivesStatusAndErrors() {
        Heard heard = new Heard();
        // The status arrives as the string "302" and is expected in onError as the int 302, with
        // errors as the message.
        statusCallback(heard).onResponse(CALL, Response.success(body("result", false, "status", "302", "errors", "无权限")));
        assertEquals(302, heard.code);
        assertEquals("无权限", heard.msg);
    }

    @Test
    public void status500IsReportedAsCode1() {
        Heard heard = new Heard();
        // Unlike 302, a "500" status is expected as code 1 with an empty message, so the errors
        // text "x" is not passed on.
        statusCallback(heard).onResponse(CALL, Response.success(body("result", false, "status", "500", "errors", "x")));
        assertEquals(1, heard.code);
        assertEquals("", heard.msg);
    }
}
