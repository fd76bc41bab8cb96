/*
 * Pins RetryHandler's decisions for a limit of 3 by calling retryRequest directly. Each call gets
 * a hand-built HttpContext holding the request and whether it was sent, so no network is used.
 */
package com.renvavel.questionbank.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryHandlerTest {

    private final RetryHandler handler = new RetryHandler(3);

    /**
     * post picks HttpPost over HttpGet, and sent fills HTTP_REQ_SENT; these are the two facts the
     * handler reads from the context.
     */
    private static HttpContext context(boolean post, boolean sent) {
        HttpContext context = new BasicHttpContext();
        context.setAttribute(ExecutionContext.HTTP_REQUEST, post ? new HttpPost("http://127.0.0.1/") : new HttpGet("http://127.0.0.1/"));
        context.setAttribute(ExecutionContext.HTTP_REQ_SENT, sent);
        return context;
    }

    @Test
    public void retriesAGetOnConnectionErrorsUntilTheLimit() {
        // With limit 3, attempt 3 is still retried and attempt 4 is refused, even for the same
        // NoHttpResponseException.
        assertTrue(handler.retryRequest(new NoHttpResponseException("x"), 1, context(false, true)));
        assertTrue(handler.retryRequest(new UnknownHostException("x"), 3, context(false, false)));
        assertFalse(handler.retryRequest(new NoHttpResponseException("x"), 4, context(false, true)));
    }

    @Test
    public void neverRetriesTimeoutsSslErrorsOrPosts() {
        // Timeouts and SSL errors are refused on the first attempt, even for a GET that was never
        // sent.
        assertFalse(handler.retryRequest(new SocketTimeoutException("x"), 1, context(false, false)));
        assertFalse(handler.retryRequest(new SSLException("x"), 1, context(false, false)));
        // A POST is refused even for the error that a GET would retry.
        assertFalse(handler.retryRequest(new NoHttpResponseException("x"), 1, context(true, true)));
    }

    @Test
    public void otherErrorsAreRetriedWhenTheRequestWasNotSent() {
        // A plain IOException is retried when the request was not sent; the sent case is not
        // covered here.
        assertTrue(handler.retryRequest(new IOException("x"), 1, context(false, false)));
    }
}
