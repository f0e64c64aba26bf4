/*
 * Names the HTTP methods a request can be sent with.
 */
package com.android.baselibs.network;

public enum HttpType {
    POST,
    GET,
    PUT,
    DELETE
};
