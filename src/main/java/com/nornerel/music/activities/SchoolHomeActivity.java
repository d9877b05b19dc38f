/*
 * Shows one school's home page. It reads a school id and an optional name from the launching
 * Intent, requests the school's detail, and fills the header, contact rows, promotion banner and
 * four list sections from the result. onCreate binds and sets up the widgets, then requestData
 * sends the request through one cached subscriber. On success the subscriber stores the detail in
 * schoolHomeDetail, calls each init method, and flips the ViewSwitcher from the loading page to
 * the content. On failure it shows an error state whose reload callback repeats the request;
 * banner auto-play follows onStart/onStop through bannerEnable, and onDestroy unsubscribes and
 * tears down the section views.
 */
package com.nornerel.music.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.lifecycle.app.FragmentActivity;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.SchoolHomeDetail;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.fragment.MapFragment;
import com.nornerel.music.fragment.school.ApplySchoolFragment;
import com.nornerel.music.fragment.school.SchoolCourseView;
import com.nornerel.music.fragment.school.SchoolGalleryFragment;
import com.nornerel.music.fragment.school.SchoolGalleryView;
import com.nornerel.music.fragment.school.SchoolStudentView;
import com.nornerel.music.fragment.school.SchoolTeacherView;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.OverScrollView;
import com.nornerel.sharesdk.utils.SocialUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

public class SchoolHomeActivity extends FragmentActivity {

    /**
     * Intent extra keys written by the launch helpers and read back in parseParameters.
     */
    static final String ARGS_ID = "args.school_id";
    static final String ARGS_NAME = "args.school_name";

    /**
     * Header bar whose background is switched between transparent and opaque by the scroll
     * listener set up in initMainHeader; below Lollipop its size and padding are also forced
     * there.
     */
    @BindView(R.id.yi_main_header)
    RelativeLayout mainHeader;
    @BindView(R.id.yi_header_back)
    View backBtn;
    @BindView(R.id.yi_header_title)
    TextView titleView;
    @BindView(R.id.yi_main_scrollview)
    OverScrollView mainScrollView;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    /**
     * Holds the loading page and the content; the load-state methods move it with showNext or
     * showPrevious depending on whether loadingPage is the current child.
     */
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.yi_school_bg)
    SimpleDraweeView bgImageView;
    @BindView(R.id.yi_school_view)
    TextView viewTextView;
    @BindView(R.id.yi_school_image_count)
    TextView imageCountView;
    @BindView(R.id.yi_school_info)
    TextView infoTextView;
    @BindView(R.id.yi_address)
    View addressContainer;
    @BindView(R.id.yi_address_text)
    TextView addressTextView;
    @BindView(R.id.yi_address_navigation)
    TextView addressNavigation;
    @BindView(R.id.yi_tel)
    View telContainer;
    @BindView(R.id.yi_tel_text)
    TextView telTextView;
    @BindView(R.id.yi_tel_btn)
    TextView telBtn;
    @BindView(R.id.yi_qq)
    View qqContainer;
    @BindView(R.id.yi_qq_text)
    TextView qqTextView;
    @BindView(R.id.yi_qq_btn)
    TextView qqBtn;
    @BindView(R.id.yi_apply_text)
    TextView applyTextView;
    @BindView(R.id.yi_apply_container)
    View applyContainer;

    @BindView(R.id.yi_school_banner)
    Banner schoolBanner;
    @BindView(R.id.yi_school_courses_container)
    LinearLayout coursesContainer;
    @BindView(R.id.yi_school_teacher_container)
    LinearLayout teacherContainer;
    @BindView(R.id.yi_school_gallery_container)
    LinearLayout galleryContainer;
    @BindView(R.id.yi_school_student_container)
    LinearLayout studentContainer;

    /**
     * Set only by initBannerView, true once promotions have been loaded; onStart and onStop touch
     * banner auto-play only while it is true.
     */
    private boolean bannerEnable = false;
    /**
     * Holds 0 when the Intent carries no id, since that is the getIntExtra default used in
     * parseParameters.
     */
    private int schoolId;
    /**
     * Null when launched without a name; overwritten with the server's name once the detail
     * arrives, so the gallery launch uses that name.
     */
    private String schoolName;
    /**
     * Latest successfully loaded detail, null until the first success; every init method checks it
     * before reading.
     */
    private SchoolHomeDetail schoolHomeDetail;
    /**
     * The four section views are created lazily on first non-empty data and reused on later loads,
     * so each is attached to its container only once.
     */
    private SchoolCourseView courseView;
    private SchoolTeacherView teacherView;
    private SchoolGalleryView galleryView;
    private SchoolStudentView studentView;
    /**
     * Kept so repeated requests reuse one subscriber while it is still subscribed; onDestroy
     * unsubscribes it.
     */
    private RequestSubscriber<RequestResult<SchoolHomeDetail>> requestResultRequestSubscriber;

    /**
     * Starts the page with only the id; the title stays empty until the response supplies the
     * school name.
     */
    public static void launch(Context context, int schoolId) {
        Intent launchIntent = new Intent(context, SchoolHomeActivity.class);
        launchIntent.putExtra(SchoolHomeActivity.ARGS_ID, schoolId);
        context.startActivity(launchIntent);
    }

    /**
     * Passing the name lets the title show before the request returns.
     */
    public static void launch(Context context, int schoolId, String schoolName) {
        Intent launchIntent = new Intent(context, SchoolHomeActivity.class);
        launchIntent.putExtra(SchoolHomeActivity.ARGS_ID, schoolId);
        launchIntent.putExtra(SchoolHomeActivity.ARGS_NAME, schoolName);
        context.startActivity(launchIntent);
    }

    /**
     * Builds the same Intent as launch(Context, int) but returns it for the caller to start.
     */
    public static Intent getLaunchIntent(Context context, int schoolId) {
        Intent launchIntent = new Intent(context, SchoolHomeActivity.class);
        launchIntent.putExtra(SchoolHomeActivity.ARGS_ID, schoolId);
        return launchIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_home);
        // Binds the @BindView fields; this must follow setContentView and precede any method that
        // touches those fields.
        ButterKnife.bind(SchoolHomeActivity.this, SchoolHomeActivity.this);

        // Order matters: parseParameters fills schoolName before initWidget sets the title, and
        // the reload listener is set before the first request so a failure can be retried.
        parseParameters();
        initWidget();
        initMainHeader();
        loadingPage.setPageLoadingListener(new LoadingPage.PageLoadingListener() {
            @Override
            public void reload() {
                requestData();
            }
        });
        requestData();
    }

    private void initMainHeader() {
        // On Lollipop and above the content is laid out behind a translucent status bar; below
        // that the header is forced to 50dp tall and full screen width with no padding.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainHeader.getLayoutParams();
            layoutParams.height = (int) (AppStructure.getInstance().getScreenDensity() * 50);
            layoutParams.width = AppStructure.getInstance().getScreenWidth();
            mainHeader.setLayoutParams(layoutParams);
            mainHeader.setPadding(0, 0, 0, 0);
        }
        // Scroll offset at which the header turns opaque: 200dp minus the header height, which is
        // 72dp with the status bar on Lollipop and above, 50dp otherwise. E.g. at density 3 on
        // Lollipop: (200 - 72) * 3 = 384px.
        final float topY = (200 - (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? 72 : 50)) * AppStructure.getInstance().getScreenDensity();
        mainScrollView.setOnScrollChangedListener(new OverScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // There is no fade: the header stays fully transparent up to topY, then switches
                // at once to the same RGB colour at full alpha.
                if (t <= topY) {
                    mainHeader.setBackgroundColor(Color.argb(0, 69, 152, 255));
                } else {
                    mainHeader.setBackgroundColor(Color.argb(255, 69, 152, 255));
                }
            }
        });
    }

    private void parseParameters() {
        schoolId = getIntent().getIntExtra(SchoolHomeActivity.ARGS_ID, 0);
        schoolName = getIntent().getStringExtra(SchoolHomeActivity.ARGS_NAME);
    }

    private void requestData() {
        // Goes through the subscriber getter, so a reload reuses the existing subscriber unless it
        // has been unsubscribed.
        School.getSchoolHomeDetail(schoolId, requestResultRequestSubscriber());
    }

    private void initWidget() {
        // schoolName may be null here; initCommentInfoView replaces it with the server's name.
        titleView.setText(schoolName);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the title, background, counts, summary, contact rows and apply entry from
     * schoolHomeDetail; does nothing before the first successful load.
     */
    private void initCommentInfoView() {
        if (schoolHomeDetail == null) {
            return;
        }

        schoolName = schoolHomeDetail.getName();
        // Resets the header to transparent, as the scroll listener does at the top of the page.
        mainHeader.setBackgroundColor(Color.TRANSPARENT);
        titleView.setText(schoolHomeDetail.getName());
        // Only level 2 adds the icon to the right of the title; other levels leave the title's
        // drawables unchanged.
        if (schoolHomeDetail.getLevel() == 2) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_school_v, 0);
        }
        // The background is loaded from the screen-size URL that UPanHelper derives from the
        // stored image path.
        bgImageView.setImageURI(UPanHelper.getInstance().getScreenSizeUrl(schoolHomeDetail.getBackground()));
        viewTextView.setText(String.valueOf(schoolHomeDetail.getViewCount()));
        imageCountView.setText(String.valueOf(schoolHomeDetail.getGalleryCount()));
        infoTextView.setText(schoolHomeDetail.getSummary());
        // The listener reads schoolName when clicked, so the gallery gets the server's name rather
        // than the Intent's.
        imageCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchoolGalleryFragment.launch(SchoolHomeActivity.this, schoolId, schoolName);
            }
        });

        // The address row shows only when the address is non-empty; the navigation button also
        // needs a non-empty coordinate and is hidden otherwise.
        if (!TextUtils.isEmpty(schoolHomeDetail.getAddress())) {
            addressTextView.setText(schoolHomeDetail.getAddress());
            addressContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(schoolHomeDetail.getCoordinate())) {
                addressNavigation.setVisibility(View.VISIBLE);
                addressNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the coordinate and name from the field when clicked, so they
                        // reflect the most recently loaded detail.
                        MapFragment.launch(SchoolHomeActivity.this, schoolHomeDetail.getCoordinate(), schoolHomeDetail.getName());
                    }
                });
            } else {
                addressNavigation.setVisibility(View.GONE);
            }
        } else {
            addressContainer.setVisibility(View.GONE);
        }

        // The phone row uses ACTION_DIAL, which opens the dialer with the number filled in rather
        // than placing the call; any exception while starting it, such as no app handling the
        // Intent, is turned into a toast.
        if (!TextUtils.isEmpty(schoolHomeDetail.getPhone())) {
            telTextView.setText(schoolHomeDetail.getPhone());
            telContainer.setVisibility(View.VISIBLE);
            telBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + schoolHomeDetail.getPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(SchoolHomeActivity.this, "拨号失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            telContainer.setVisibility(View.GONE);
        }

        // The QQ row opens a chat through the mqqwpa URI with the stored number as uin, only when
        // SocialUtils reports QQ installed; otherwise, or if starting the Intent throws, a toast
        // is shown instead.
        if (!TextUtils.isEmpty(schoolHomeDetail.getQq())) {
            qqTextView.setText(schoolHomeDetail.getQq());
            qqContainer.setVisibility(View.VISIBLE);
            qqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SocialUtils.isInstalledQQ(SchoolHomeActivity.this)) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(String
                                            .format("mqqwpa://im/chat?chat_type=wpa&uin=%s", schoolHomeDetail.getQq())));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SchoolHomeActivity.this, "您还没有安装手机QQ", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SchoolHomeActivity.this, "打开QQ客户端失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            qqContainer.setVisibility(View.GONE);
        }

        // The apply entry is shown only when isApply() is true, and its text is the discount value
        // converted with String.valueOf.
        if (schoolHomeDetail.isApply()) {
            applyTextView.setText(String.valueOf(schoolHomeDetail.getDiscount()));
            applyContainer.setVisibility(View.VISIBLE);
            applyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplySchoolFragment.launch(SchoolHomeActivity.this, schoolId);
                }
            });
        } else {
            applyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no detail or an empty promotions list the banner is hidden and bannerEnable cleared, so
     * the start in onStart skips it.
     */
    private void initBannerView() {
        if (schoolHomeDetail == null || schoolHomeDetail.getPromotions() == null || schoolHomeDetail.getPromotions().isEmpty()) {
            schoolBanner.setVisibility(View.GONE);
            bannerEnable = false;
            return;
        } else {
            bannerEnable = true;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) schoolBanner.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        // Height keeps a 375:120 ratio to the screen width using integer division; e.g. 1080px
        // wide gives 1080 * 120 / 375 = 345px.
        layoutParams.height = layoutParams.width * 120 / 375;
        schoolBanner.setLayoutParams(layoutParams);

        // The banner hands each element of the list given to update as path, which is cast to
        // PromotionsBean here, so update must receive the promotions list.
        schoolBanner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (path == null) {
                    return;
                }
                SchoolHomeDetail.PromotionsBean promotionsBean = (SchoolHomeDetail.PromotionsBean) path;
                SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
                draweeView.setImageURI(UPanHelper.getInstance().getScreenSizeUrl(promotionsBean.getImage()));
            }

            @Override
            public ImageView createImageView(Context context) {
                // Inflated with no parent; the layout's root must be a SimpleDraweeView, because
                // both this cast and the one in displayImage depend on it.
                return (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
            }
        });

        schoolBanner.setDelayTime(5000);
        schoolBanner.setIndicatorGravity(0);
        schoolBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores any position outside the current promotions list before indexing into
                // it.
                if (position < 0 || position >= schoolHomeDetail.getPromotions().size()) {
                    return;
                }
                SchoolHomeDetail.PromotionsBean promotionsBean = schoolHomeDetail.getPromotions().get(position);
                ComponentUriBrowseUtil.openUrl(SchoolHomeActivity.this, promotionsBean.getTarget());
            }
        });
        schoolBanner.update(schoolHomeDetail.getPromotions());
        schoolBanner.isAutoPlay(true);
        schoolBanner.setVisibility(View.VISIBLE);
    }

    /**
     * All four section methods follow one pattern: hide the container when the list is null or
     * empty, otherwise create and attach the view once, rebind the data and show the container.
     */
    private void initCorseView() {
        if (schoolHomeDetail == null || schoolHomeDetail.getCourses() == null || schoolHomeDetail.getCourses().isEmpty()) {
            coursesContainer.setVisibility(View.GONE);
            return;
        }
        // Built only on the first non-empty data; a later successful load rebinds this same view
        // instead of attaching a second one.
        if (courseView == null) {
            courseView = new SchoolCourseView();
            courseView.instantiateActivity(SchoolHomeActivity.this);
            courseView.attachToParent(coursesContainer);
        }

        courseView.bindingData(schoolHomeDetail.getCourses());
        coursesContainer.setVisibility(View.VISIBLE);
    }

    private void initTeacherView() {
        if (schoolHomeDetail == null || schoolHomeDetail.getTeachers() == null || schoolHomeDetail.getTeachers().isEmpty()) {
            teacherContainer.setVisibility(View.GONE);
            return;
        }
        if (teacherView == null) {
            teacherView = new SchoolTeacherView();
            teacherView.instantiateActivity(SchoolHomeActivity.this);
            teacherView.attachToParent(teacherContainer);
        }

        teacherView.bindingData(schoolHomeDetail.getTeachers());
        teacherContainer.setVisibility(View.VISIBLE);
    }

    private void initGalleryView() {
        if (schoolHomeDetail == null || schoolHomeDetail.getGallery() == null || schoolHomeDetail.getGallery().isEmpty()) {
            galleryContainer.setVisibility(View.GONE);
            return;
        }
        if (galleryView == null) {
            galleryView = new SchoolGalleryView();
            galleryView.instantiateActivity(SchoolHomeActivity.this);
            galleryView.attachToParent(galleryContainer);
        }

        // Unlike the other sections, the gallery binding also takes the school id and the server's
        // school name.
        galleryView.bindingData(schoolId, schoolHomeDetail.getName(), schoolHomeDetail.getGallery());
        galleryContainer.setVisibility(View.VISIBLE);
    }

    private void initStudentView() {
        if (schoolHomeDetail == null || schoolHomeDetail.getStudents() == null || schoolHomeDetail.getStudents().isEmpty()) {
            studentContainer.setVisibility(View.GONE);
            return;
        }
        if (studentView == null) {
            studentView = new SchoolStudentView();
            studentView.instantiateActivity(SchoolHomeActivity.this);
            studentView.attachToParent(studentContainer);
        }

        studentView.bindingData(schoolHomeDetail.getStudents());
        studentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the cached subscriber, building a new one only when none exists yet or the previous
     * one was unsubscribed.
     */
    private RequestSubscriber<RequestResult<SchoolHomeDetail>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<SchoolHomeDetail>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<SchoolHomeDetail> resultData) {
                    // A code of 0 counts as success; a null result or any other code is routed to
                    // onError with an ApiException built from the result.
                    if (resultData != null && resultData.getCode() == 0) {
                        // Stored before the init methods run, because each one reads the field
                        // rather than taking a parameter.
                        schoolHomeDetail = resultData.getData();
                        initCommentInfoView();
                        initBannerView();
                        initCorseView();
                        initTeacherView();
                        initGalleryView();
                        initStudentView();
                        // The content is shown only after every section has been filled.
                        loadingSuccess();
                    } else {
                        onError(new ApiException(resultData));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    // Code 5 selects the loading page's plain error state; any other code selects
                    // the network-error state.
                    if (apiException.getCode() != 5) {
                        loadingNetworkError();
                    } else {
                        loadingError();
                    }
                    Logger.e("SchoolHomeActivity", apiException.getMessage() != null ? apiException.getMessage() : "apiException");
                }

            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Returns early when loadingPage is null; otherwise marks loading done and flips to the
     * content only if the loading page is still the current child.
     */
    public void loadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
    }

    /**
     * Both error methods bring the loading page back in front if the content was showing, so the
     * error state and its reload option are visible.
     */
    public void loadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    public void loadingNetworkError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checks bannerEnable 500ms after onStart, so rotation starts only if promotions have
        // loaded by then; the Handler posts to the main thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerEnable && schoolBanner != null) {
                    schoolBanner.start();
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops auto-play while the activity is not visible, the counterpart of the delayed start
        // in onStart.
        if (bannerEnable && schoolBanner != null) {
            schoolBanner.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before teardown so the request's callbacks no longer reach this activity or
        // its views.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
        if (courseView != null) {
            courseView.onDestroy();
        }
        if (schoolBanner != null) {
            schoolBanner.releaseBanner();
        }
        if (teacherView != null) {
            teacherView.onDestroy();
        }
        if (galleryView != null) {
            galleryView.onDestroy();
        }
        if (studentView != null) {
            studentView.onDestroy();
        }
    }

    @Override
    public String getDescription() {
        return "school_home";
    }
}
