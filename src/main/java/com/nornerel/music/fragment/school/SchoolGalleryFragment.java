/*
 * Shows every photo of one school, grouped into category tabs, with a grid of the selected
 * category below. launch packs the school id and name into the fragment arguments, and
 * parserParams reads them back. initWidgets wires the tab adapter to galleryCategoryList and the
 * grid adapter to imageInfoList, and requestData fetches the whole gallery in one request. The
 * response is split by category into cacheImage, with one tab per key, so a tab click only refills
 * imageInfoList from that cache. Both lists are changed in place and followed by
 * notifyDataSetChanged, because the adapters keep reading the same list objects.
 */
package com.nornerel.music.fragment.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.GalleryCategory;
import com.nornerel.music.data.entity.school.SchoolGalleryInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.fragment.school.adapter.GalleryItemAdapter;
import com.nornerel.music.fragment.school.adapter.GalleryTabAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 学校相册
 */
public class SchoolGalleryFragment extends AbsFragment {
    /**
     * Argument keys shared by launch and parserParams, so the values written on one side are found
     * on the other.
     */
    static final String ARGS_ID = "args.school_id";
    static final String ARGS_NAME = "args.school_name";

    @BindView(R.id.yi_tab_list)
    LinearLayoutListView tabList;
    @BindView(R.id.yi_gallery_grid)
    GridView gridView;
    @BindView(R.id.yi_empty)
    View emptyView;

    private GalleryTabAdapter tabAdapter;
    private GalleryItemAdapter gridAdapter;
    /**
     * Width of one grid cell in pixels: the screen width minus 40 dp of spacing, split over three
     * columns. At 1080 px and density 3 this is (1080 - 120) / 3 = 320, and thumbnails are then
     * requested at 320 by 320 * 80 / 125 = 204.
     */
    private int imageSize = (int) ((AppStructure.getInstance().getScreenWidth() -
            AppStructure.getInstance().getScreenDensity() * 40)) / 3;
    private List<GalleryCategory> galleryCategoryList = new ArrayList<>();
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    /**
     * Maps each category label to its images. It is filled from one response and then read by tab
     * clicks, so switching tabs needs no new request.
     */
    private HashMap<String, List<ImageInfo>> cacheImage = new HashMap<>();
    /**
     * Index into galleryCategoryList of the selected tab. The tab click listener clears the
     * selected flag at this index before it moves the flag.
     */
    private int currentTab = 0;
    private int schoolId;
    private String schoolName;

    /**
     * Starts this fragment through UIHelper with the school id and name as arguments, which
     * parserParams later reads.
     */
    public static void launch(Context context, int id, String name) {
        FragmentParameter parameter = new FragmentParameter(SchoolGalleryFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, id);
        bundle.putString(ARGS_NAME, name);
        parameter.setParams(bundle);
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
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        schoolId = params.getInt(ARGS_ID);
        schoolName = params.getString(ARGS_NAME);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(schoolName);
        tabAdapter = new GalleryTabAdapter(getContext(), galleryCategoryList, R.layout.layout_gallery_tab_label);
        tabList.setAdapter(tabAdapter);
        tabList.setDividerView(R.layout.layout_tab_sep_view);
        tabList.setHeaderView(R.layout.layout_tab_edge_view);
        tabList.setFooterView(R.layout.layout_tab_edge_view);
        tabList.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObj, View view, int index) {
                // The old tab is unmarked before the new one is marked, so exactly one tab stays
                // selected; currentTab is updated only after both flags are set.
                tabAdapter.getItem(currentTab).setSelect(false);
                tabAdapter.getItem(index).setSelect(true);
                tabAdapter.notifyDataSetChanged();
                currentTab = index;
                imageInfoList.clear();
                // The tab labels are the keys of cacheImage, because both come from the same
                // response, so this lookup yields the images of the tapped tab.
                imageInfoList.addAll(cacheImage.get(galleryCategoryList.get(index).getLabel()));
                gridAdapter.notifyDataSetChanged();
                // Scrolls the grid back to its first cell, so the new category starts at the top.
                gridView.setSelection(0);

                // A category with no images shows the empty view in place of the grid.
                if (gridAdapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }

            }
        });
        gridAdapter = new GalleryItemAdapter(getContext(), imageInfoList, R.layout.layout_gallery_item);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                // Passes the list shown in the grid, in grid order, so that CURRENT_ITEM, the
                // tapped position, indexes the same list in the preview. The cast holds because
                // imageInfoList is an ArrayList.
                bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
                bundle.putInt("CURRENT_ITEM", position);
                bundle.putBoolean("enable_animation", false);
                bundle.putString("title",tabAdapter.getItem(currentTab).getLabel());
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Asks for page 1 with a page size of 10000, so that one call brings the whole gallery;
        // the category split below works only on what this one response holds.
        School.getSchoolGallery(schoolId, "", 1, 10000, requestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<List<SchoolGalleryInfo>>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<SchoolGalleryInfo>>> requestResultRequestSubscriber() {
        // The subscriber is reused while it is still subscribed. A new one is created on first
        // use, or once the old one has been unsubscribed.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<SchoolGalleryInfo>>>() {
                @Override
                public void onComplete(RequestResult<List<SchoolGalleryInfo>> response) {
                    // A null response or a nonzero code is passed on to onError in place of the
                    // data.
                    if (response != null && response.getCode() == 0
                            ) {
                        // All three collections are cleared first, so a reload replaces the
                        // previous result instead of adding to it.
                        imageInfoList.clear();
                        galleryCategoryList.clear();
                        cacheImage.clear();
                        for (SchoolGalleryInfo info : response.getData()) {
                            // This local hides the field of the same name. Inside the loop it is
                            // the list of one category, not the grid's list.
                            List<ImageInfo> imageInfoList;
                            // Groups images by category. The first image of a category starts a
                            // new list, and later images add to the list already stored. For an
                            // existing list the put below stores the same object again.
                            if (!cacheImage.containsKey(info.getCategory())) {
                                imageInfoList = new ArrayList<>();
                            } else {
                                imageInfoList = cacheImage.get(info.getCategory());
                            }
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setBigImageUrl(UPanHelper.getInstance().getScreenSizeUrl(info.getImageUrl()));
                            imageInfo.setOriginUrl(UPanHelper.getInstance().getOriginUrl(info.getImageUrl()));
                            // The thumbnail is requested at exactly the cell size, imageSize by
                            // imageSize * 80 / 125, which matches the view size set just below.
                            imageInfo.setThumbnailUrl(UPanHelper.getInstance().getExactSizeUrl(info.getImageUrl(), imageSize,
                                    imageSize * 80 / 125));
                            imageInfo.setImageViewWidth(imageSize);
                            imageInfo.setImageViewHeight(imageSize * 80 / 125);
                            imageInfoList.add(imageInfo);
                            cacheImage.put(info.getCategory(), imageInfoList);
                        }
                        if (!cacheImage.isEmpty()) {
                            // Tabs appear in HashMap key iteration order, which is neither the
                            // order of the response nor sorted.
                            Set<String> key = cacheImage.keySet();
                            boolean isFirst = true;
                            for (String str : key) {
                                GalleryCategory galleryCategory = new GalleryCategory();
                                galleryCategory.setLabel(str);
                                // Only the first key is marked selected, and its images fill the
                                // grid's list (here the field again, since the loop local is out
                                // of scope), so currentTab 0 matches the marked tab.
                                galleryCategory.setSelect(isFirst);
                                galleryCategoryList.add(galleryCategory);
                                if (isFirst) {
                                    currentTab = 0;
                                    imageInfoList.addAll(cacheImage.get(str));
                                    gridAdapter.notifyDataSetChanged();
                                    isFirst = false;
                                }
                            }
                            tabAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                            tabList.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            tabList.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        }

                        if (gridAdapter.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        }

                        pageLoadingSuccess();
                    } else {
                        onError(new ApiException(response));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Code 5 shows the generic error page. Every other code shows the
                    // network-error page.
                    if (e.getCode() == 5) {
                        pageLoadingError();
                    } else {
                        pageLoadingNetworkError();
                    }
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onBefore() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Passes the request's subscriber to SubscriberUtils before teardown; the field is still
        // null if requestData never ran.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_school_gallery;
    }

    @Override
    public String getDescription() {
        return "school_gallery";
    }
}
