/*
 * Holds one constant, the HTTP status 200 meaning a successful response.
 */
package com.mimelio.request;

public class HttpCodeManger {
	public final static int success_code = 200;
}
