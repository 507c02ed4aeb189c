package com.brivalio.hdsec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.rong.imlib.MD5;
import server.StubServer;

/**
 * The stand-in server's start endpoints, called by the app's host names (stubs/server/hosts):
 * the login checks the MD5 password against the stored accounts and the token it gives opens
 * the next request.
 */
public class StubServerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject post(String url, String contentType, String body, String authorization) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        return JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject login(String account, String password) throws IOException {
        return post("http://gateway.example/businesses-gateway/merchant/1.0/acc/_login", "application/json; charset=UTF-8",
                "{\"account\":\"" + account + "\",\"pwd\":\"" + MD5.encrypt(password) + "\",\"origin\":\"honey_app\"}", null);
    }

    @Test
    public void advertComesFromTheDataFile() throws Exception {
        JsonObject ad = post("http://ads.example:8080/hdsec/api/getAdvert", "application/x-www-form-urlencoded",
                "customerId=C0001", null);
        assertTrue(ad.get("result").getAsBoolean());
        JsonObject expected = server.data().file("start").getAsJsonArray("adverts").get(0).getAsJsonObject();
        assertEquals(expected.get("imgUrl").getAsString(), ad.getAsJsonObject("data").get("imgUrl").getAsString());
        assertEquals(expected.get("duration").getAsString(), ad.getAsJsonObject("data").get("duration").getAsString());
    }

    @Test
    public void loginChecksTheMd5PasswordAndItsTokenOpensMedicalLogin() throws Exception {
        JsonObject ok = login("13800138000", "Abc12345");
        assertEquals(10000, ok.get("code").getAsInt());
        String token = ok.getAsJsonObject("data").get("token").getAsString();
        assertEquals("MU10001", ok.getAsJsonObject("data").get("userId").getAsString());

        JsonObject medical = post("http://gateway.example/businesses-gateway/honey-medical/v1/merchantLogin/medicalLogin",
                "application/json; charset=UTF-8", "{\"type\":1}", token);
        assertTrue(medical.get("result").getAsBoolean());
        JsonObject conf = medical.getAsJsonObject("data").getAsJsonObject("merConfRespDTO");
        assertEquals("M0001", conf.getAsJsonObject("merchantDTO").get("merCode").getAsString());
        assertEquals(1, conf.getAsJsonObject("merchantDTO").get("erpType").getAsInt());
        assertEquals("010", medical.getAsJsonObject("data").getAsJsonObject("merchantLoginUserVO").get("loginId").getAsString());

        JsonObject noSession = post("http://gateway.example/businesses-gateway/honey-medical/v1/merchantLogin/medicalLogin",
                "application/json; charset=UTF-8", "{\"type\":1}", "not-a-token");
        assertFalse(noSession.get("result").getAsBoolean());
    }

    @Test
    public void wrongPasswordUnknownStoppedAndInactiveAccountsGetTheirMessages() throws Exception {
        JsonObject messages = server.data().file("start").getAsJsonObject("messages");
        assertEquals(messages.get("badPassword").getAsString(), login("13800138000", "Abc123456").get("msg").getAsString());
        assertEquals(messages.get("noAccount").getAsString(), login("13600000000", "Abc12345").get("msg").getAsString());
        assertEquals(messages.get("stopped").getAsString(), login("13700137000", "Stop1234").get("msg").getAsString());
        assertEquals(messages.get("notActivated").getAsString(), login("13900139000", "Shop2024x").get("msg").getAsString());
    }

    @Test
    public void accountStatusOfAPhoneNumber() throws Exception {
        JsonObject status = post("http://gateway.example/businesses-gateway/merchant/1.0/acc/_queryAccountStatus/13900139000",
                "application/json; charset=UTF-8", "", null);
        assertEquals("10000", status.get("code").getAsString());
        assertEquals(0, status.getAsJsonObject("data").get("userStatus").getAsInt());
        assertNotNull(server.awaitRequest("_queryAccountStatus/13900139000", 1000));
    }
}
