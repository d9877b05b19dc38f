package com.nornerel.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.fragment.audition.AuditionTrainingMainFragment;
import com.nornerel.music.fragment.course.LessonDetailFragment;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.fragment.pay.RepayFragment;
import com.nornerel.music.fragment.post.PublishNewPostFragment;
import com.nornerel.music.fragment.solfege.TrackMainFragment;
import com.nornerel.music.fragment.train.PracticeDetailFragment;

/**
 * Opens screens: fragments hosted by ReuseActivity, the login screen with the type of screen that
 * asked for it, and the training screens by their type number (the RegActivity.TYPE_LOGIN_*
 * codes: 1 solfege, 2 accompaniment, 3 listening, 4 knowledge, 9 theory, 20 distinguish).
 */
public class UIHelper {

    /**
     * Opens the fragment described by parameter in a ReuseActivity (nothing when it is a
     * single-instance screen that is already open).
     */
    public static void jumpFragment(Context context, FragmentParameter parameter) {
        Intent intent = ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Same as jumpFragment, but the activity gets the fragment's result in onActivityResult under
     * the parameter's request code.
     */
    public static void jumpFragmentForResult(Activity activity, FragmentParameter parameter) {
        Intent intent = ReuseActivityHelper.builder(activity).setFragmentParameter(parameter).build();
        if (intent != null) {
            activity.startActivityForResult(intent, parameter.getRequestCode());
        }
    }

    public static void openLoginActivity(Context context, int loginType) {
        openLoginActivity(context, loginType, null);
    }

    /**
     * Opens the login screen; after login it opens the screen of loginType with data (see
     * openActivityByTypeWithData).
     */
    public static void openLoginActivity(Context context, int loginType, Bundle data) {
        Intent intent = new Intent(context, RegActivity.class);
        intent.putExtra(RegActivity.TYPE_LOGIN, loginType);
        if (data != null) {
            intent.putExtra(RegActivity.TYPE_ARGS, data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openTrainingActivityByType(Context context, int type) {
        openTrainingActivityByTypeWithData(context, type, null);
    }

    /**
     * Opens the training screen of type; data may carry PracticeDetailFragment.ARGS_SUBJECT and
     * ARGS_DEFAULT_MODE for the question banks. Training needs a login: without one the login
     * screen opens and continues here afterwards.
     */
    public static void openTrainingActivityByTypeWithData(Context context, int type, Bundle data) {
        if (!LoginCache.getInstance().isLogin()) {
            openLoginActivity(context, type, data);
            return;
        }
        switch (type) {
            case RegActivity.TYPE_LOGIN_TRAINING_SOLFEGE:
                TrackMainFragment.launch(context);
                break;
            case RegActivity.TYPE_LOGIN_TRAINING_AUDITION:
                AuditionTrainingMainFragment.launch(context);
                break;
            case RegActivity.TYPE_LOGIN_TRAINING_LISTEN:
            case RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE:
            case RegActivity.TYPE_LOGIN_TRAINING_THEORY:
            case RegActivity.TYPE_LOGIN_TRAINING_DISTINGUISH:
                String subject = data == null ? null : data.getString(PracticeDetailFragment.ARGS_SUBJECT);
                String mode = data == null ? null : data.getString(PracticeDetailFragment.ARGS_DEFAULT_MODE);
                PracticeDetailFragment.launch(context,
                        StringUtils.isEmpty(subject) ? getSubject(type) : subject,
                        StringUtils.isEmpty(mode) ? "practice" : mode);
                break;
            default:
                break;
        }
    }

    public static void openActivityByType(Context context, int loginType) {
        openActivityByTypeWithData(context, loginType, null);
    }

    /**
     * Continues to the screen that asked for the login. Types whose screen is still open under the
     * login screen (0 none, 5 and 6 post comments, 8 my clubs) open nothing.
     */
    public static void openActivityByTypeWithData(Context context, int loginType, Bundle data) {
        switch (loginType) {
            case RegActivity.TYPE_LOGIN_TRAINING_SOLFEGE:
            case RegActivity.TYPE_LOGIN_TRAINING_AUDITION:
            case RegActivity.TYPE_LOGIN_TRAINING_LISTEN:
            case RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE:
            case RegActivity.TYPE_LOGIN_TRAINING_THEORY:
            case RegActivity.TYPE_LOGIN_TRAINING_DISTINGUISH:
                openTrainingActivityByTypeWithData(context, loginType, data);
                break;
            case RegActivity.TYPE_LOGIN_POST_NEW_POST:
                PublishNewPostFragment.launch(context);
                break;
            case RegActivity.TYPE_LOGIN_PAY:
                if (data == null) {
                    break;
                }
                if (data.containsKey(RepayFragment.ARGS_ORDER_ID)) {
                    RepayFragment.launch(context, data);
                } else {
                    PayFragment.launch(context, data);
                }
                break;
            case RegActivity.TYPE_LOGIN_LESSON:
                if (data != null && data.containsKey(LessonDetailFragment.ARGS_LESSON_ID)) {
                    LessonDetailFragment.launch(context, data.getInt(LessonDetailFragment.ARGS_LESSON_ID));
                }
                break;
            default:
                break;
        }
    }

    private static String getSubject(int type) {
        switch (type) {
            case RegActivity.TYPE_LOGIN_TRAINING_LISTEN:
                return "listening";
            case RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE:
                return "knowledge";
            case RegActivity.TYPE_LOGIN_TRAINING_THEORY:
                return "theory";
            default:
                return "distinguish";
        }
    }
}
