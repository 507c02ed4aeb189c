/*
 * Tests PrefStore's value cipher and its storage rules by comparing what PrefStore reads back with
 * what sits in the underlying local_storage preferences file. setUp empties that file and drops
 * PrefStore's cached preferences, so every test starts from an empty store bound to the current
 * application. Some keys are expected on disk in encrypted form while others stay plain, and user
 * values are stored under a key suffixed with the current user id.
 */
package com.brivalio.hdsec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.brivalio.hdsec.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PrefStore: the stored-value cipher and which keys are stored encrypted. */
@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    private SharedPreferences raw;

    @Before
    public void setUp() {
        // Must be the same preferences file PrefStore writes, because the tests read raw stored
        // values from it directly.
        raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("local_storage", Context.MODE_PRIVATE);
        // commit writes synchronously, so the file is already empty before any test reads it.
        raw.edit().clear().commit();
        // PrefStore keeps its SharedPreferences in a static field: drop the one of an earlier test's application
        com.brivalio.hdsec.start.Screens.clearStatics(PrefStore.class, "prefs");
    }

    /**
     * The expected value fits the rule with positions counted from 1: 5*5+32+1=58 ':', 9*5+32+2=79
     * 'O', 7*5+32+3=70 'F', 3*5+32+4=51 '3'.
     */
    @Test
    public void encryptFollowsTheCipherRule() {
        // 'A' = 65 -> (65+100)*23 = 3795 -> reversed "5973" -> each digit d at position p: d*5+32+p
        assertEquals(":OF3", PrefStore.encrypt("A"));
    }

    @Test
    public void decryptUndoesEncrypt() {
        // Mixes letters, a digit, punctuation and an apostrophe so that the round trip covers more
        // than letters.
        String plain = "Passw0rd!'x";
        assertEquals(plain, PrefStore.decrypt(PrefStore.encrypt(plain)));
    }

    @Test
    public void passwordIsStoredEncryptedAndReadBackPlain() {
        PrefStore store = PrefStore.getInstance();
        store.putValue("key_password", "secret1");
        // Read straight from the preferences file, bypassing PrefStore, to see the stored form.
        String stored = raw.getString("key_password", "");
        assertNotEquals("secret1", stored);
        assertEquals(PrefStore.encrypt("secret1"), stored);
        assertEquals("secret1", store.get("key_password"));
        // With the flag true, getValue returns the stored ciphertext unchanged, while get decrypts
        // it.
        assertEquals(stored, store.getValue("key_password", true));
    }

    @Test
    public void serverUrlAndVerifyCodeAreEncryptedToo() {
        PrefStore store = PrefStore.getInstance();
        store.putValue("key_server_url", "http://server.example:8080");
        store.putValue("key_verify_code", "V123");
        assertEquals(PrefStore.encrypt("http://server.example:8080"), raw.getString("key_server_url", ""));
        assertEquals(PrefStore.encrypt("V123"), raw.getString("key_verify_code", ""));
        assertEquals("http://server.example:8080", store.get("key_server_url"));
    }

    @Test
    public void otherKeysAreStoredPlain() {
        PrefStore.getInstance().putValue("key_username", "张三");
        // A key outside the encrypted set is stored exactly as given, non-ASCII text included.
        assertEquals("张三", raw.getString("key_username", ""));
    }

    @Test
    public void userValuesAreKeyedByTheCurrentUser() {
        PrefStore store = PrefStore.getInstance();
        store.putValue("key_userid", "u1");
        store.putUserValue("key_note", "v1");
        // The stored key is the given key plus "_" and the current key_userid value, here
        // key_note_u1.
        assertEquals("v1", raw.getString("key_note_u1", ""));
        store.putValue("key_userid", "u2");
        // After the user id changes, the lookup key becomes key_note_u2, which was never written,
        // so the default "" comes back.
        assertEquals("", store.getUserValue("key_note"));
    }
}
