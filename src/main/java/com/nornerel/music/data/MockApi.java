/*
 * Abstract ApiService whose createClub ignores its arguments and returns one RequestResult with
 * code 0 and data 111. Every other ApiService method is left for concrete subclasses to implement.
 */
package com.nornerel.music.data;

import retrofit2.http.Field;
import retrofit2.http.POST;

import rx.Observable;

public abstract class MockApi implements ApiService {

    @Override
    @POST("/api/group/create")
    public Observable<RequestResult<Integer>> createClub(@Field("logo") String logo, @Field("name") String name,
            @Field("introduction") String introduction, @Field("verify") boolean verify) {
        // Observable.just emits this one result and then completes, so a subscriber gets a single
        // onNext followed by onCompleted, with no network call.
        RequestResult<Integer> result = new RequestResult<>();
        result.setCode(0);
        result.setData(111);
        return Observable.just(result);
    }
}
