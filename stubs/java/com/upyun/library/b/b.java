// Stand-in for an obfuscated name of the UPYun Android upload SDK's UpCompleteListener.
package com.upyun.library.b;

import com.upyun.library.listener.UpCompleteListener;

public interface b extends UpCompleteListener {
}
