/*
 * Receives the result of a share-data fetch: either the parsed ShareBean or an error.
 */
package com.nornerel.music.helper.share;

import com.nornerel.music.beans.ShareBean;

public interface FetchShareDataListener {
    void setShare(ShareBean share);

    void onFetchShareError(Exception e);
}
