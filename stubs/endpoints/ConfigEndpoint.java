// Stand-in for the ad library's config endpoint (unnamed.ApiUrl.CONFIG, https://adconfig.example/api/config), which
// can't be had here. It answers each POST with {"code":200,"data":<the config file it was given>}, the
// data encrypted as the protocol wants: AES/CBC/PKCS5Padding keyed by the MD5 of the key string, a random
// IV before the cipher text, all in Base64.
package endpoints;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigEndpoint {
    private static final String KEY = "PLACEHOLDER_KEY";
    public static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static volatile String configFile;
    private static boolean started;

    public static synchronized void start(String file) throws Exception {
        configFile = file;
        if (!started) {
            StubServer.start("adconfig.example", new StubServer.Handler() {
                @Override
                public StubServer.Answer handle(String form) throws Exception {
                    requests.add(form);
                    System.out.println("adconfig <- " + form);
                    String config = new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8);
                    return new StubServer.Answer(200, "{\"code\":200,\"data\":\"" + encrypt(config) + "\"}", 0);
                }
            });
            started = true;
        }
    }

    static String encrypt(String data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
