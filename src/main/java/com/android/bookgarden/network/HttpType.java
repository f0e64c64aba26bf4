/*
 * HTTP method chosen by callers of the GetData senders that take a type.
 */
package com.android.bookgarden.network;

public enum HttpType {

    POST,GET,PUT,DELETE;
}
