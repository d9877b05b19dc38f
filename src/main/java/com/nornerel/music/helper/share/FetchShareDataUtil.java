/*
 * Fetches the share title, text, image and link for one resource and passes the result to a
 * FetchShareDataListener. Creating an instance sends the request at once. fetchDataHandler parses
 * the response data as JSON into a ShareBean and then calls either setShare or onFetchShareError.
 * ShareType maps each kind of resource to the number the request sends.
 */
package com.nornerel.music.helper.share;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.ShareBean;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;

/**
 * 获取分享连接及内容的工具类
 */
public class FetchShareDataUtil {
    /**
     * Can be null, or replaced through the setter before the response arrives; while it is null,
     * results and errors are dropped.
     */
    private FetchShareDataListener fetchShareDataListener;

    public FetchShareDataUtil(ShareType type, int id,
            FetchShareDataListener fetchShareDataListener) {
        this.fetchShareDataListener = fetchShareDataListener;
        // Field initializers run before the constructor body, so fetchDataHandler is already set
        // when it is passed here.
        Request_ykb.getShareData(type, id, fetchDataHandler);
    }

    public void setFetchShareDataListener(FetchShareDataListener fetchShareDataListener) {
        this.fetchShareDataListener = fetchShareDataListener;
    }

    private RequestHandler fetchDataHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // A null response and data that parse to a null ShareBean both report the same
            // parse-failure error.
            if(response == null){
                if (fetchShareDataListener != null) {
                    fetchShareDataListener.onFetchShareError(new Exception("分享数据解析失败"));
                }
                return;
            }
            Logger.d("fetchDataHandler", response.getData());
            ShareBean shareData = JSON.parseObject(response.getData(), ShareBean.class);
            if(shareData == null){
                if (fetchShareDataListener != null) {
                    fetchShareDataListener.onFetchShareError(new Exception("分享数据解析失败"));
                }
                return;
            }
            if (fetchShareDataListener != null) {
                fetchShareDataListener.setShare(shareData);
            }
        }

        @Override
        public void onFailure(int statusCode, int failTypeCode, String message) {
            // The server message becomes the exception message; statusCode and failTypeCode are
            // not passed on.
            if (fetchShareDataListener != null) {
                fetchShareDataListener.onFetchShareError(new Exception(message));
            }
        }
    };

    public enum ShareType {
        /**
         * 分享的资源类型，type 为请求接口时使用的数值
         */
        POST(1), COMMENT(2), USER(3), LIVE(4), ACTIVITY(5), CAMPUS(6), OUTLINK(7), VIDEO(8), COMMON(9), UNKNOWN(0);
        private int type;

        ShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Reverses getType. The values 1 to 9 map to their constants, and any other value,
         * including 0 and negatives, gives UNKNOWN; for example 4 gives LIVE and 12 gives UNKNOWN.
         */
        public static ShareType typeValueOf(int type) {
            switch (type) {
            case 1:
                return POST;
            case 2:
                return COMMENT;
            case 3:
                return USER;
            case 4:
                return LIVE;
            case 5:
                return ACTIVITY;
            case 6:
                return CAMPUS;
            case 7:
                return OUTLINK;
            case 8:
                return VIDEO;
            case 9:
                return COMMON;
            default:
                return UNKNOWN;
            }
        }
    }
}
