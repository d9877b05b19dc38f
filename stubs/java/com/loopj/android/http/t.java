// Stand-in for an obfuscated name of the loopj android-async-http TextHttpResponseHandler:
// the callers override onSuccess/onFailure(int, Header[], String[, Throwable]).
package com.loopj.android.http;

public abstract class t extends TextHttpResponseHandler {
}
