// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): only what this app uses.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wximageobject_imagePath", imagePath);
    }
}
