/*
 * Lets the user search for other users by keyword and shows the matches in a list whose rows open
 * that user's center. The SearchView reports a query to onStartSearch, which stores it and sends
 * Request_ykb.searchUser with searchUserHandler as the callback. On success the handler parses the
 * response data into UserInfoDetail beans, converts them to UserItem rows, refills the shared
 * userItemList in place and refreshes the adapter. On failure it hides the loader and shows the
 * error text. onDestroy cancels the handler before the base class teardown runs.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.fragment.user.adapter.UserRelationListAdapter;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends AbsFragment implements SearchView.SearchListener {

    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_search_view)
    SearchView searchView;

    /**
     * Backing list handed to the adapter in initWidgets; searchUserHandler changes it only with
     * clear and addAll followed by notifyDataSetChanged, and never reassigns the field.
     */
    private List<UserItem> userItemList = new ArrayList<>();
    private UserRelationListAdapter adapter;
    private String keywords;

    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(UserSearchFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setHomeAsUpEnabled(true);
        setTitle("用户搜索");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        adapter = new UserRelationListAdapter(getContext(), userItemList, R.layout.layout_user_relation_item, false, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count any list headers, so the header count is removed before
                // indexing; with one header, a tap on it gives -1 and is ignored, as is any index
                // past the end of the list.
                int i = position - listView.getHeaderViewsCount();
                if (i < 0 || i >= userItemList.size())
                    return;
                UserItem userItem = userItemList.get(i);
                // Rows that are null or lack a positive user id are not opened.
                if (userItem != null && userItem.getUserId() > 0) {
                    UserUtils.openUCenter(getContext(), userItem);
                }
            }
        });

        searchView.setSearchListener(this);
    }

    @Override
    public void onStartSearch(String keywords) {
        if (!TextUtils.isEmpty(this.keywords)) {
            if (this.keywords.equalsIgnoreCase(keywords)) {
                showLockLoading();
            }
        }

        this.keywords = keywords;
        Request_ykb.searchUser(keywords, 1, 100, searchUserHandler);
    }

    @Override
    public void onSearchCancel() {

    }

    @Override
    public void onDestroy() {
        // The pending search is cancelled through its handler before the base class tears the
        // fragment down.
        searchUserHandler.sendCancelMessage();
        super.onDestroy();
    }

    /**
     * One handler instance serves every search and is also the one cancelled in onDestroy.
     */
    private RequestHandler searchUserHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            List<UserInfoDetail> userInfoDetails = JSON.parseArray(baseResponse.getData(), UserInfoDetail.class);
            // Clearing comes first, so a null or empty parse leaves an empty list instead of the
            // previous results.
            userItemList.clear();
            if (userInfoDetails != null && !userInfoDetails.isEmpty()) {
                userItemList.addAll(UserItem.parseBeanList(userInfoDetails));
            }
            adapter.notifyDataSetChanged();
            hideLockLoading();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String msg) {
            // On failure the earlier results stay on screen and the server message is shown.
            hideLockLoading();
            toastMessage(msg);
        }
    };

    @Override
    public String getDescription() {
        return "user_search";
    }
}
