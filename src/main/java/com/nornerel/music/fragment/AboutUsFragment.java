/*
 * Shows the app's About screen: the app name, a fixed version string, a customer service QQ
 * number, and a badge on the update row. launch opens the screen through UIHelper with the action
 * bar visible and swipe-back enabled. initWidgets fills the views that AboutUsFragment_ViewBinding
 * assigns. Tapping the service row offers to open a QQ chat with SERVICE_QQ. Tapping the update
 * row clears the stored update hot event and starts an update check.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.helper.update.UpdateManager;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.badge.BadgeTextView;
import com.nornerel.music.widget.MessageDialog;
import com.nornerel.sharesdk.utils.SocialUtils;

public class AboutUsFragment extends AbsFragment {

    /**
     * Used both as the number shown on screen and as the uin parameter of the chat URI built in
     * onClickQQ.
     */
    private static final String SERVICE_QQ = "10000001";

    @BindView(R.id.yi_app_name)
    TextView appName;

    @BindView(R.id.tv_version)
    TextView tv_version;

    @BindView(R.id.yi_service_qq)
    TextView serviceQQ;

    @BindView(R.id.yi_badge)
    BadgeTextView badgeTextView;

    private MessageDialog messageDialog;

    /**
     * Builds the page parameters and hands them to UIHelper.jumpFragment, which opens this
     * fragment from the given context; no arguments are passed because every value shown is fixed.
     */
    public static void launch(Context context) {
        FragmentParameter fragmentParameter = new FragmentParameter(AboutUsFragment.class);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitle("关于我们");
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // app版本
        tv_version.setText("3.7.0");

        // 客服qq
        serviceQQ.setText(SERVICE_QQ);
        // app name
        appName.setText(getString(R.string.app_base_name));
        // 有版本更新事件时显示 new 图标
        if (HotEventUtil.hasHotEventByType(getContext(), HotEventUtil.VERSION)) {
            // The badge is set in both branches, so it shows only while a version hot event is
            // stored.
            badgeTextView.showBadge();
        } else {
            badgeTextView.hideBadge();
        }
    }

    @OnClick ( R.id.rl_custom_service_qq )
    void onClickQQ(){
        // The dialog and its listener are built on the first tap and reused after that. The
        // installed check below still runs on every tap, so without QQ only a toast appears.
        if(messageDialog==null){
            messageDialog = new MessageDialog(getContext());
            messageDialog.setMessageContent("是否打开手机QQ?");
            messageDialog.setMessageTitle("提示");
            messageDialog.setActionButton1("取消");
            messageDialog.setActionButton2("确定");
            messageDialog.setOnMessageActionClickListener(new MessageDialog.OnMessageActionClickListener() {
                @Override
                public void onMessageActionClicked(MessageDialog dialog, TextView dialogView, int actionIndex) {
                    // Index 1 opens the chat through an ACTION_VIEW intent on the mqqwpa URI, and
                    // index 0 does nothing more. The dialog is dismissed afterwards for every
                    // index.
                    switch (actionIndex){
                        case 1:
                            String qqUrl =
                                    String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", SERVICE_QQ);
                            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(qqUrl));
                            startActivity(intent);
                            break;
                        case 0:
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
        if(SocialUtils.isInstalledQQ(getContext())){
            messageDialog.show();
        }else{
            toastMessage("您还没有安装手机QQ");
        }
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.yi_check_update_container)
    void onCheckUpdate() {
        // 检测更新
        badgeTextView.hideBadge();
        // Looks up the hot event of type 11 and confirms it through HotEventUtil before checking.
        // If none is stored, the lookup gives null and this step is skipped.
        HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), 11);
        if (null != hotEvent) {
            HotEventUtil.confirmHotEvent(getContext(), hotEvent);
        }
        // The second constructor argument is true here, and checkUpdate then runs the check that
        // UpdateManager owns.
        UpdateManager updateManager = new UpdateManager(getContext(), true);
        updateManager.checkUpdate();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    public String getDescription() {
        return "about_app";
    }

}
