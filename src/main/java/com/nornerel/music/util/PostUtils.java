/*
 * Opens the post detail screen, or builds its launch intent, from a post id and a type code. The
 * constants list the five codes the switches accept. Every accepted code goes to the same
 * AuditionPostDetailFragment call, and ids of zero or below do nothing.
 */
package com.nornerel.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornerel.music.fragment.post.AuditionPostDetailFragment;

/**
 * <p>
 * 帖子相关util
 * </p>
 */
public class PostUtils {

	public final static int POST_TYPE_UNKNOWN = 0;
	public final static int POST_TYPE_NORMAL = 1;
	public final static int POST_TYPE_TRACK = 2;
	public final static int POST_TYPE_AUDITION = 3;
	public final static int POST_TYPE_FULLPOST = 4;

	/**
	 * @desc 显示帖子详情
	 */
	public static void showPostDetail(Context context, int postId, int type) {
		if (postId <= 0)
			return;
		// Codes 0 to 4 all take identical calls; any other value matches no case and nothing is
		// launched.
		switch (type) {
			case POST_TYPE_NORMAL:
			case POST_TYPE_TRACK:
			case POST_TYPE_AUDITION:
			case POST_TYPE_FULLPOST:
				AuditionPostDetailFragment.launch(context, postId, type);
				break;
			case POST_TYPE_UNKNOWN:
				AuditionPostDetailFragment.launch(context, postId, type);
				break;
		}
	}

	/**
	 * @desc 显示帖子详情
	 */
	public static void showPostDetail(Context context, int postId, String pwd) {
		if (postId <= 0)
			return;
		// This overload takes a password instead of a type and passes it straight to the
		// fragment's launcher.
		AuditionPostDetailFragment.launch(context, postId, pwd);
	}

	/**
	 * @desc 显示帖子详情
	 */
	public static void showPostDetail(Activity activity, int postId, int type) {
		if (activity == null)
			return;
		if (postId <= 0)
			return;
		switch (type) {
			case POST_TYPE_NORMAL:
			case POST_TYPE_TRACK:
			case POST_TYPE_AUDITION:
			case POST_TYPE_FULLPOST:
				AuditionPostDetailFragment.launch(activity, postId, type);
				break;
			case POST_TYPE_UNKNOWN:
				AuditionPostDetailFragment.launch(activity, postId, type);
				break;
		}
	}

	/**
	 * @desc 帖子
	 */
	public static Intent getOpenPostDetailIntent(Context context, int postId, int type) {
		if (postId <= 0)
			return null;
		Intent intent = null;
		switch (type) {
			case POST_TYPE_NORMAL:
			case POST_TYPE_TRACK:
			case POST_TYPE_AUDITION:
			case POST_TYPE_FULLPOST:
				intent = AuditionPostDetailFragment.getLaunchIntent(context, postId, type);
				break;
			case POST_TYPE_UNKNOWN:
				intent = AuditionPostDetailFragment.getLaunchIntent(context, postId, type);
				break;
		}
		// Null both for ids of zero or below and for type codes outside 0 to 4, so callers must
		// check before starting it.
		return intent;
	}
}
