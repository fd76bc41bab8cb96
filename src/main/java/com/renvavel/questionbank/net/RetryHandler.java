/*
 * Decides for HttpClient whether a failed request is tried again. It checks the attempt count,
 * then two static exception class sets, then whether the request was sent, and finally vetoes any
 * POST. When a retry is allowed, it blocks the calling thread for 1.5 seconds first. The sets are
 * filled once in the static block and shared by all instances.
 */
package com.renvavel.questionbank.net;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 	使用HttpClient请求服务器时，当因为请求异常而需要在请求失败时重新连接服务器自动提交请求的时候自定义实现
 * 
 * 
 */
class RetryHandler implements HttpRequestRetryHandler {
	
	/**
	 * Matching uses isInstance, so subclasses count too. ConnectException, which extends
	 * SocketException, is retried.
	 */
	private static HashSet<Class<?>> retriableExceptions = new HashSet<Class<?>>();
	/**
	 * SocketTimeoutException extends InterruptedIOException, so timeouts land here and are not
	 * retried.
	 */
	private static HashSet<Class<?>> nonRetriableExceptions = new HashSet<Class<?>>();
	// 最大重连次数
	private final int maxRetries;
	
	static {
		// 异常情况下可以重做
		retriableExceptions.add(NoHttpResponseException.class);
		retriableExceptions.add(UnknownHostException.class);
		retriableExceptions.add(SocketException.class);
		// 不能重做异常
		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SSLException.class);
	}
	
	/**
	 * HttpClient counts executions from 1. With retries set to 3, failures 1 to 3 may be retried
	 * and the 4th is final.
	 */
	RetryHandler(int retries) {
		maxRetries = retries;
	}

	/*
	 * @see org.apache.http.client.HttpRequestRetryHandler#retryRequest(java.io.IOException, int, org.apache.http.protocol.HttpContext)
	 */
	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		// retry starts true, so the last branch below changes nothing. An exception in neither set
		// is retried even when the request was already sent, unless it is a POST.
		boolean retry = true;
		// 是否发送过请求
		Boolean sentAttribute = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean sent = (sentAttribute != null && sentAttribute.booleanValue());
		// The count check comes first, and the non-retriable set is checked before the retriable
		// one, so a class found in both is never retried.
		if (executionCount > maxRetries) {
			// 如果超过最大次数,则不需要重做
			retry = false;
		} else if (containsInstance(nonRetriableExceptions, exception)) {
			// 不可重做的异常,则不需要重做
			retry = false;
		} else if (containsInstance(retriableExceptions, exception)) {
			// 可重做的异常,那么就重做
			retry = true;
		} else if (!sent) {
			// 如果请求没有发送,则重做
			retry = true;
		}
		
		if(retry) {
			// 当然如果请求方法为post提交了,那么也不重试
			HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// The method name is compared exactly as "POST", so a POST is never retried whatever
			// the exception was.
			if( "POST".equals( currentReq.getMethod() ) ) {
				retry = false;
			}
		}
		
		if(!retry) {
			exception.printStackTrace();
		} else {
			// The sleep runs on whichever thread executes the request. For example, 3 retries add
			// 4.5 seconds before the last attempt.
			SystemClock.sleep(1500);
		}
		return retry;
	}
	
	/**
	 * Returns at the first class the error is an instance of, whether directly or through a
	 * superclass.
	 */
	private boolean containsInstance(HashSet<Class<?>> exceptionClasses, Throwable error) {
		for(Class<?> exceptionClass : exceptionClasses) {
			if(exceptionClass.isInstance(error)) return true;
		}
		return false;
	}

}
