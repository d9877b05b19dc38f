/*
 * Shows a course's home page: header, teacher, price, one page of lessons and the related courses.
 * launch packs the course id into the fragment arguments, and parserParams reads it back.
 * requestData then fetches the course through Live.getCourseHome with a reusable subscriber. A
 * successful response goes to setHomeView, which rejects data for a different course id; otherwise
 * it fills the views and refills the lists the adapters hold. Failures lead to a page-loading
 * error state or a toast, and the request subscriber is released in onDestroy.
 */
package com.nornerel.music.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.CourseHome;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.fragment.live.adapter.HotCourseAdapter;
import com.nornerel.music.fragment.live.adapter.LessonAdapter;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：课程主页
 */
@Deprecated
public class CourseHomeFragment extends AbsFragment {
    public static final String ARGS_COURSE_ID = "course.id";
    @BindView(R.id.yi_course_thumb)
    SimpleDraweeView courseThumb;
    @BindView(R.id.yi_course_title)
    TextView courseTitle;
    @BindView(R.id.yi_course_count)
    TextView courseCount;
    @BindView(R.id.yi_course_view_count)
    TextView courseViewCount;
    @BindView(R.id.yi_course_teacher_avatar)
    SimpleDraweeView courseTeacherAvatar;
    @BindView(R.id.yi_course_teacher_name)
    TextView courseTeacherName;
    @BindView(R.id.yi_course_teacher_info)
    TextView courseTeacherInfo;
    @BindView(R.id.yi_course_lesson_txt)
    TextView courseLessonTxt;
    @BindView(R.id.yi_course_price)
    TextView coursePrice;
    @BindView(R.id.yi_course_lesson_list)
    LinearLayoutListView courseLessonListView;
    @BindView(R.id.yi_course_relate_list)
    LinearLayoutListView courseRelateListView;
    @BindView(R.id.yi_course_pay)
    TextView coursePayBtn;
    @BindView(R.id.yi_course_empty)
    TextView lessonEmptyView;
    private int courseId;
    /**
     * cacheLessonList holds every lesson from the latest response. lessonList holds only the
     * current page slice and is the list the lesson adapter reads, so both are cleared and
     * refilled in place rather than reassigned.
     */
    private List<Lesson> cacheLessonList = new ArrayList<>();
    private List<Lesson> lessonList = new ArrayList<>();
    private List<CourseInfo> courseInfoList = new ArrayList<>();
    private LessonAdapter lessonAdapter;
    private HotCourseAdapter courseAdapter;
    private RequestSubscriber<RequestResult<CourseHome>> requestHomeSubscriber;
    /**
     * The number of rows per lesson page. setHomeView lowers it to the course's lesson count when
     * that is smaller, and nothing raises it again.
     */
    private int lessonPageSize = 5;
    private int lessonPage = 0;

    /**
     * Opens this fragment through UIHelper with the course id in its argument Bundle. It is opened
     * as a single instance, with the action bar shown and the page-loading state prepared.
     */
    public static void launch(Context context, int courseId) {
        FragmentParameter parameter = new FragmentParameter(CourseHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CourseHomeFragment.ARGS_COURSE_ID, courseId);
        parameter.setParams(bundle);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        // Bundle.getInt returns 0 when the key is absent. That 0 then goes to the request and to
        // the id check in setHomeView.
        courseId = args.getInt(ARGS_COURSE_ID);
    }

    @Override
    public void requestData() {
        super.requestData();
        Live.getCourseHome(courseId, getRequestHomeSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Each adapter is given the fragment's own list objects. setHomeView later refills these
        // lists before calling notifyDataSetChanged.
        lessonAdapter = new LessonAdapter(getContext(), lessonList, R.layout.layout_lesson_item);
        courseLessonListView.setDividerView(R.layout.layout_line);
        courseLessonListView.setAdapter(lessonAdapter);
        courseAdapter = new HotCourseAdapter(getContext(), courseInfoList, R.layout.layout_course_item);
        courseRelateListView.setAdapter(courseAdapter);
    }

    private void setHomeView(CourseHome home) {
        // A response for another course id is treated like a failed load, so data for the wrong
        // course is not shown.
        if (home == null || home.getId() != courseId) {
            pageLoadingError();
            toastMessage("数据异常");
            return;
        }
        FrescoUtils.setControllerListener(courseThumb,
                UPanHelper.getInstance().getScreenSizeUrl(home.getThumbnail()), AppStructure.getInstance().getScreenWidth());
        courseTitle.setText(home.getTitle());
        courseCount.setText(String.format("更新完毕 |  %d节课时", home.getLessonCount()));
        courseViewCount.setText(String.format("%d 参与", home.getStudyCount()));
        if (home.getTeacher() != null) {
            courseTeacherAvatar.setImageURI(UPanHelper.getInstance().getUserAvatarUrl(home.getTeacher().getAvatar()));
            courseTeacherName.setText(home.getTeacher().getName());
            courseTeacherInfo.setText(home.getTeacher().getIntroduction());
        }
        coursePrice.setText(home.getPayInfo().getPrice());
        coursePayBtn.setText(home.getPayInfo().getPrice());
        // Caps the page size at the lesson count. With 12 lessons the size stays 5, the header
        // reads (5/12) and the list is 80 * 5 * 3 = 1200px high at density 3. With 3 lessons the
        // size becomes 3, the header reads (3/3) and the list is 720px high.
        if (lessonPageSize > home.getLessonCount()) {
            lessonPageSize = home.getLessonCount();
        }
        // The first number is (lessonPage + 1) * lessonPageSize, not the size of the slice
        // actually shown below.
        courseLessonTxt.setText(String.format("课程大纲（%d/%d）", (lessonPage + 1) * lessonPageSize, home.getLessonCount()));
        ViewGroup.LayoutParams layoutParams = courseLessonListView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AppStructure.getInstance().getScreenWidth();
            layoutParams.height = (int) (80 * lessonPageSize * AppStructure.getInstance().getScreenDensity());
            courseLessonListView.setLayoutParams(layoutParams);
        }
        if (home.getLessons() != null && !home.getLessons().isEmpty()) {
            // The slice below is a subList view of cacheLessonList, and addAll copies it into
            // lessonList. With 12 lessons counted but only 3 returned, the range is 0 to min(5, 3)
            // = 3.
            cacheLessonList.clear();
            cacheLessonList.addAll(home.getLessons());
            lessonList.clear();
            // subList takes lessonPage * size up to (lessonPage + 1) * size, end exclusive. That
            // end is capped at the number of lessons returned.
            lessonList.addAll(cacheLessonList.subList(lessonPage * lessonPageSize,
                    Math.min((lessonPage + 1) * lessonPageSize, cacheLessonList.size())));
            lessonAdapter.notifyDataSetChanged();
            courseLessonListView.setVisibility(View.VISIBLE);
            lessonEmptyView.setVisibility(View.GONE);
        } else {
            // If the response has no lessons, the list is hidden and the empty text is shown. The
            // old lessonList contents are left as they were.
            courseLessonListView.setVisibility(View.GONE);
            lessonEmptyView.setVisibility(View.VISIBLE);
        }
        if (home.getCourseInfoList() != null && !home.getCourseInfoList().isEmpty()) {
            courseInfoList.clear();
            courseInfoList.addAll(home.getCourseInfoList());
            courseAdapter.notifyDataSetChanged();
            courseRelateListView.setVisibility(View.VISIBLE);
        } else {
            // With no related courses only the list is hidden; courseInfoList keeps any earlier
            // entries.
            courseRelateListView.setVisibility(View.GONE);
        }
        // Reached only after all views are filled. The early return above ends in pageLoadingError
        // instead.
        pageLoadingSuccess();
    }

    @OnClick({R.id.yi_course_price, R.id.yi_course_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_course_pay:
                break;
            case R.id.yi_course_price:
                break;
        }
    }

    private RequestSubscriber<RequestResult<CourseHome>> getRequestHomeSubscriber() {
        // A new subscriber is built when none exists or when the previous one has been
        // unsubscribed, for example by onDestroy.
        if (requestHomeSubscriber == null || requestHomeSubscriber.isUnsubscribed()) {
            requestHomeSubscriber = new RequestSubscriber<RequestResult<CourseHome>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onComplete(RequestResult<CourseHome> result) {
                    // A null result or a non-zero code is wrapped in an ApiException and sent
                    // through onError below.
                    if (result == null || result.getCode() != 0) {
                        onError(new ApiException(result));
                        return;
                    }
                    setHomeView(result.getData());
                }

                @Override
                public void onError(ApiException e) {
                    if (e == null) {
                        return;
                    }
                    if (isPageLoadingAvailable()) {
                        // While the page-loading state is available, code 5 shows the generic
                        // error page and every other code shows the network error page. Otherwise
                        // the exception's message is shown as a toast.
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }
            };
        }
        return requestHomeSubscriber;
    }

    @Override
    public void onDestroy() {
        // Releases the request subscriber before the base class tears the fragment down.
        SubscriberUtils.unSubscriber(requestHomeSubscriber);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_course_home;
    }
}
