/*
 * Static entry points for school and campus requests. Each one builds an ApiService from
 * RetrofitFactory, subscribes on the io scheduler, and delivers the RequestResult to the caller's
 * RequestSubscriber on the Android main thread. Every method except getSchoolProvince holds its
 * result back 500 ms before delivery. The two province calls receive integer ids from the server
 * and convert them in a map step: each id is looked up in AreaCache and turned into a
 * ProvinceLabel. Callers therefore get display-ready labels instead of raw ids.
 */
package com.nornerel.music.domain;

import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.data.entity.school.ProvinceLabel;
import com.nornerel.music.data.entity.school.SchoolGalleryInfo;
import com.nornerel.music.data.entity.school.SchoolHomeDetail;
import com.nornerel.music.data.entity.school.SchoolInfo;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 学校领域处理
 */
public class School {

    /**
     * 获取学校省份
     *
     * @param subscriber
     */
    public static void getSchoolProvince(RequestSubscriber<RequestResult<List<ProvinceLabel>>> subscriber) {
        // The map step comes before observeOn, so the AreaCache lookup and the label building run
        // off the main thread. The subscriber sees only the converted result.
        RetrofitFactory.build().create(ApiService.class)
                .getSchoolProvince()
                .subscribeOn(Schedulers.io())
                .map(new Func1<RequestResult<List<Integer>>, RequestResult<List<ProvinceLabel>>>() {
                    @Override
                    public RequestResult<List<ProvinceLabel>> call(RequestResult<List<Integer>> result) {
                        // A new result is built instead of reusing the incoming one, because its
                        // data type changes from List<Integer> to List<ProvinceLabel>. Message and
                        // code are copied so the subscriber can still read the server's status.
                        RequestResult<List<ProvinceLabel>> request=new RequestResult<List<ProvinceLabel>>();
                        request.setMessage(result.getMessage());
                        request.setCode(result.getCode());
                        List<ProvinceLabel> list=new ArrayList<ProvinceLabel>();

                        // The nationwide entry always comes first, with id 0 and selected, so the
                        // list has at least one item even when the lookup finds nothing. For
                        // example, ids [3, 7] that both resolve give three labels: 全国 (selected),
                        // then the two provinces, unselected, in the order AreaCache returns them.
                        ProvinceLabel allLabel=new ProvinceLabel();
                        allLabel.setId(0);
                        allLabel.setLabelText("全国");
                        allLabel.setSelect(true);
                        list.add(allLabel);
                        //返回所有省份信息
                        List<Province> labels= AreaCache.getInstance().getProvinceListByIds(result.getData());
                        if(labels!=null&&!labels.isEmpty()){
                            for(Province p:labels){
                                ProvinceLabel label=new ProvinceLabel();
                                // Province pid is narrowed to int with intValue, so every Province
                                // returned by the cache must have a non-null pid.
                                label.setId(p.getPid().intValue());
                                label.setLabelText(p.getName());
                                label.setSelect(false);
                                list.add(label);
                            }
                        }
                        request.setData(list);
                        return request;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);


    }

    /**
     * 获取学校列表
     *
     * @param pid
     * @param page
     * @param pageSize
     * @param subscriber
     */
    public static void getSchoolList(int pid, int page, int pageSize, RequestSubscriber<RequestResult<List<SchoolInfo>>> subscriber) {
        // Any pid of 0 or below, including the 0 id of the nationwide label built in
        // getSchoolProvince, uses the getSchoolList overload that takes no province. A positive
        // pid filters by that province.
        if (pid <= 0) {
            RetrofitFactory.build().create(ApiService.class)
                    .getSchoolList(page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            // Same pipeline as the branch above, with pid sent as an extra argument in front of
            // the paging values.
            RetrofitFactory.build().create(ApiService.class)
                    .getSchoolList(pid, page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * 获取校区列表信息
     *
     * @param pid
     * @param sid
     * @param page
     * @param pageSize
     * @param subscriber
     */
    public static void getCollegeList(int pid, int sid, int page, int pageSize, RequestSubscriber<RequestResult<List<CollegeInfo>>> subscriber) {
        // pid, sid, page and pageSize are forwarded as given. The result is delayed 500 ms like
        // the other list calls.
        RetrofitFactory.build().create(ApiService.class)
                .getCollegeList(pid, sid, page, pageSize)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 提交申请学校信息
     *
     * @param pid
     * @param name
     * @param mobile
     * @param address
     * @param desc
     * @param subscriber
     */
    public static void submitApplySchool(int pid, String name, String mobile, String address, String desc, RequestSubscriber<RequestResult<String>> subscriber) {
        // The five form values go to the server as they are. Nothing here checks for null or empty
        // strings, so any checking happens before this call or on the server.
        RetrofitFactory.build().create(ApiService.class)
                .submitApplySchool(pid, name, mobile, address, desc)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 获取校区所属省份信息
     *
     * @param sid
     * @param subscriber
     */
    public static void getCollegeProvince(int sid, RequestSubscriber<RequestResult<List<ProvinceLabel>>> subscriber) {
        // Unlike getSchoolProvince, this conversion adds no nationwide entry, so a campus whose
        // ids resolve to nothing yields an empty list. The map sits after the 500 ms delay, so it
        // runs on the thread the delay emits on.
        RetrofitFactory.build().create(ApiService.class)
                .getCollegeProvinceList(sid)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .map(new Func1<RequestResult<List<Integer>>, RequestResult<List<ProvinceLabel>>>() {
                    @Override
                    public RequestResult<List<ProvinceLabel>> call(RequestResult<List<Integer>> result) {
                        // Message and code are carried over from the id-based result so the
                        // converted result keeps the server's status.
                        RequestResult<List<ProvinceLabel>> request=new RequestResult<List<ProvinceLabel>>();
                        request.setMessage(result.getMessage());
                        request.setCode(result.getCode());
                        List<ProvinceLabel> list=new ArrayList<ProvinceLabel>();
                        //返回所有省份信息
                        List<Province> labels= AreaCache.getInstance().getProvinceListByIds(result.getData());
                        if(labels!=null&&!labels.isEmpty()){
                            for(Province p:labels){
                                ProvinceLabel label=new ProvinceLabel();
                                label.setId(p.getPid().intValue());
                                label.setLabelText(p.getName());
                                label.setSelect(false);
                                list.add(label);
                            }
                        }
                        request.setData(list);
                        return request;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取校区的学生风采信息
     *
     * @param colleguId
     * @param category
     * @param page
     * @param pageSize
     * @param subscriber
     */
    public static void getSchoolGallery(int colleguId, String category, int page, int pageSize, RequestSubscriber<RequestResult<List<SchoolGalleryInfo>>> subscriber) {
        // colleguId and category are forwarded unchanged. The gallery is paged by page and
        // pageSize and delivered after the 500 ms delay.
        RetrofitFactory.build().create(ApiService.class)
                .getSchoolGallery(colleguId, category, page, pageSize)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取校区详情
     *
     * @param sid
     * @param subscriber
     */
    public static void getSchoolHomeDetail(int sid, RequestSubscriber<RequestResult<SchoolHomeDetail>> subscriber) {
        // Fetches one campus detail by sid, with the same 500 ms hold before delivery.
        RetrofitFactory.build().create(ApiService.class)
                .getSchoolHomeDetail(sid)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
