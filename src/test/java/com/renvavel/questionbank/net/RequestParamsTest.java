package com.renvavel.questionbank.net;

import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Request bodies as the server receives them. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    private StubServer server;
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    private void post(String url, RequestParams params) throws Exception {
        new ApiClient(RuntimeEnvironment.getApplication()).post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                answer[0] = content;
            }
        });
        waitFor(() -> answer[0] != null);
    }

    @Test
    public void formFieldsArriveDecoded() throws Exception {
        RequestParams params = new RequestParams();
        params.put("studentId", "101");
        params.put("questionTitle", "极限 a+b & c=d？");
        params.put("ignored", null);
        assertEquals("studentId=101&questionTitle=%E6%9E%81%E9%99%90+a%2Bb+%26+c%3Dd%EF%BC%9F",
                params.toEncodedString());
        post(ApiConfig.addQuestionUrl, params);
        Map<String, String> received = server.lastParams("addQuestion");
        assertEquals("极限 a+b & c=d？", received.get("questionTitle"));
        assertEquals(2, received.size());
    }

    @Test
    public void aFileTurnsTheBodyMultipartWithTheTextFields() throws Exception {
        byte[] bytes = "\r\n--not a boundary\r\n\u0000\u00ff".getBytes(StandardCharsets.ISO_8859_1);
        RequestParams params = new RequestParams();
        params.put("studentId", "101");
        params.put("examId", "5101");
        params.put("questionId", "1003");
        params.putStream("file", new ByteArrayInputStream(bytes), "答案.jpg");
        assertEquals("studentId=101&examId=5101&questionId=1003&file=FILE", params.toString());
        post(ApiConfig.uploadPictureUrl, params);
        Map<String, String> received = server.lastParams("mobileUploadPicture");
        assertEquals("5101", received.get("examId"));
        assertEquals("1003", received.get("questionId"));
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(received.get("file"))));
    }
}
