/*
 * Shows a grid of images handed over by the caller and opens a full-screen preview at the tapped
 * image. launch stores the list in the fragment arguments, parserParams reads it back into
 * galleryList, and initWidgets builds the grid from galleryList with spacer header and footer
 * views and a GalleryItemAdapter. The same list is later passed whole to ImagePreviewActivity.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.fragment.school.adapter.GalleryItemAdapter;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipGalleryFragment extends AbsFragment {
    private static final String ARGS_DATA = "args.gallery";

    private List<ImageInfo> galleryList = new ArrayList<>();

    @BindView(R.id.yi_grid)
    GridViewWithHeaderAndFooter grid;

    public static void launch(Context context, List<ImageInfo> gallery) {
        FragmentParameter parameter = new FragmentParameter(VipGalleryFragment.class);

        Bundle bundle = new Bundle();
        // The list must really be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable(ARGS_DATA, (Serializable) gallery);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        parameter.setEnableSwipeBack(true);

        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setHomeAsUpEnabled(true);
        setTitle("相册");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_vip_gallery;
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // Any exception here, such as one from a null params bundle, is swallowed and galleryList
        // keeps its empty default. A bundle without the key instead sets the field to null.
        try {
            galleryList = (List<ImageInfo>) params.getSerializable(ARGS_DATA);
        }catch (Exception e){
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Spacer views sit above and below the grid items.
        grid.addHeaderView(new EdgeView(getContext(), 1f, 5f));
        grid.addFooterView(new EdgeView(getContext(), 1f, 5f));
        grid.setAdapter(new GalleryItemAdapter(getContext(), galleryList, R.layout.layout_gallery_item));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                // The preview receives the whole list and the tapped position under the keys
                // IMAGE_INFO and CURRENT_ITEM, with enable_animation set to false; the same
                // Serializable cast applies here.
                bundle.putSerializable("IMAGE_INFO", (Serializable) galleryList);
                bundle.putInt("CURRENT_ITEM", position);
                bundle.putBoolean("enable_animation", false);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });
    }
}
