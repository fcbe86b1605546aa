package com.elvano.bcore.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.JsonUtils;

import localserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BCoreHttpTest {
    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        JSONArray urls = new JSONArray();
        urls.add(server.url());
        BCoreUrls.getInstance().setConfig(1, urls);
    }

    @After
    public void stopServer() {
        BCoreUrls.getInstance().setConfig(0, null);
        server.stop();
    }

    private String send(String[] urls, Map<String, String> headers, Map<String, String> params) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, urls, headers, params, answer::complete);
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void postWithParamsAndHeadersArrivesAndTheListenerGetsTheAnswer() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "u1");
        params.put("token", "t 1&2");
        String answer = send(BCoreUrls.getInstance().getLoginVerifyUrls(), Collections.singletonMap("X-Game-Id", "1001"), params);
        SdkServer.Request request = server.last("/Api/User/loginVerify");
        assertEquals("POST", request.method);
        assertEquals("t 1&2", request.params.get("token"));
        assertEquals("1001", request.headers.getFirst("X-Game-Id"));
        assertEquals(-2, JsonUtils.parseObject(answer).getIntValue("status")); // u1 has no channel session
    }

    @Test
    public void aFailingUrlIsFollowedByTheNextOne() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "u2");
        params.put("token", "t2");
        String answer = send(new String[]{"https://qa.example/Api/none", "https://qa.example/Api/User/loginVerify"}, null, params);
        assertEquals(-2, JsonUtils.parseObject(answer).getIntValue("status"));
        assertEquals("", send(new String[]{"https://qa.example/Api/none"}, null, params));
        assertTrue(new BCoreHttp().sendSync(BCoreHttp.BCoreHttpMethod.GET, "https://qa.example/Api/User/loginVerify", params).contains("\"status\":-2"));
    }
}
