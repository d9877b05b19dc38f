// Stand-in for an obfuscated name of the loopj android-async-http AsyncHttpClient
// (passed where an AsyncHttpClient is expected).
package com.loopj.android.http;

public class a extends AsyncHttpClient {
}
