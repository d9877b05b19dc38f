// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): only what this app uses.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    /** What the message carries: a web page or an image. */
    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putString("_wxobject_identifier_", mediaObject.getClass().getName());
            mediaObject.serialize(bundle);
        }
    }
}
