/*
 * Collects a feedback message, an optional tag line, a contact field and up to MAX_IMAGE pictures,
 * then sends them. Chosen pictures are compressed by ImageCompress and appended to mUpload, which
 * AddImageAdapter shows in the grid with the placeholder addItem as the tap-to-add cell. On submit
 * the placeholder is dropped and each picture is uploaded to UPYUN with its own completion
 * listener. Each successful upload re-runs checkForUpload, which posts User.userFeedback only once
 * every item is marked acted. A successful post opens FeedbackSuccessFragment, whose EventBus
 * event or 1001 result then closes or resets this screen.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.post.ImageAddFragment;
import com.nornerel.music.fragment.post.adapter.AddImageAdapter;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.MyGridView;
import com.nornerel.music.widget.MessageDialog;
import com.nornerel.sharesdk.utils.SocialUtils;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈
 */
public class FeedbackFragment extends ImageAddFragment implements AdapterView.OnItemClickListener {

	/**
	 * Opens this screen through UIHelper. A non-empty tag is passed under ARGS_TAG; it is later
	 * shown above the text and prefixed to the sent message. A null or empty tag passes no
	 * arguments at all.
	 */
	public static void launch(Context from, String tag) {
		FragmentParameter parameter = new FragmentParameter(FeedbackFragment.class);
		if (!TextUtils.isEmpty(tag)) {
			Bundle params = new Bundle();
			params.putString(ARGS_TAG, tag);
			parameter.setParams(params);
		}
		parameter.setActionBarVisible(true);
		parameter.setEnableSwipeBack(true);
		UIHelper.jumpFragment(from, parameter);
	}

	/**
	 * Set as the miniPath of addItem so the adapter can draw that item as the add-picture cell.
	 */
	public static final String addPhoto = "drawable://2131492915";

	/**
	 * Account put into the mqqwpa chat URI when the user confirms opening QQ.
	 */
	private static final String SERVICE_QQ = "123456789";
	/**
	 * Upper bound on attached pictures. The picker is asked for MAX_IMAGE minus mImageNum more,
	 * e.g. 3 - 1 = 2 after one picture.
	 */
	static final int MAX_IMAGE = 3;
	static final String ARGS_TAG = "args.tag";

	@BindView(R.id.yi_feed_tag)
	TextView tagText;
	@BindView(R.id.yi_feed_text)
	EditText feedText;
	@BindView(R.id.yi_feed_grid)
	MyGridView feedGrid;

	@BindView(R.id.yi_feed_contact)
	EditText contactText;
	@BindView(R.id.yi_text_count)
	TextView textCountView;
	@BindView(R.id.yi_image_count)
	TextView imageCountView;

	private AddImageAdapter addImageAdapter;
	/**
	 * Placeholder item that renders the add cell. It is matched by identity, so this same instance
	 * must be used wherever the placeholder is added, removed or compared.
	 */
	public ImageItem addItem;
	/**
	 * Items the grid shows, and during submit the pictures to upload. Each upload listener
	 * captures an index into this list, so the list must not change while uploads run.
	 */
	private List<ImageItem> mUpload;
	/**
	 * Count of real pictures, refreshed by addImageBtn and zeroed by resetViews.
	 */
	private int mImageNum;
	private MessageDialog messageDialog;

	private String tag;
	private RequestSubscriber<RequestResult<String>> feedRequestSubscriber;

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
		setHomeAsUpEnabled(true);
		setTitle("意见反馈");

		// Registered here and unregistered in onDestroy, so that FinishActivityEvent posts from
		// the success screen reach this instance.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void parserParams(Bundle bundle) {
		super.parserParams(bundle);
		if (bundle != null) {
			tag = bundle.getString(ARGS_TAG);
		}
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();
		// The 200 appears only in this label and in the text watcher's format string.
		textCountView.setText("0/200");
		imageCountView.setText(String.format("0/%d", MAX_IMAGE));
		// The list starts with just the placeholder, so the grid first shows a single add cell and
		// no pictures.
		addItem = new ImageItem();
		addItem.miniPath = addPhoto;
		mUpload = new ArrayList<>();
		mUpload.add(addItem);
		addImageAdapter = new AddImageAdapter(this, mUpload, R.layout.layout_add_image_item);
		feedGrid.setAdapter(addImageAdapter);
		feedGrid.setOnItemClickListener(this);
		if (!TextUtils.isEmpty(tag)) {
			tagText.setText(tag);
			tagText.setVisibility(View.VISIBLE);
		} else {
			tagText.setVisibility(View.GONE);
		}
		feedText.requestFocus();
		feedText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					MobclickAgent.onEvent(getContext(), "feed_create_text_input");
				}
			}
		});
		feedText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// A null or empty sequence counts as 0, giving "0/200".
				int count = 0;
				if (!TextUtils.isEmpty(charSequence)) {
					count = charSequence.length();
				}
				textCountView.setText(String.format("%d/200", count));
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Returns the form to its starting state after the success screen reports 1001. It clears the
	 * text, contact and counters, zeroes mImageNum and leaves mUpload holding only the
	 * placeholder.
	 */
	private void resetViews() {
		feedText.setText(null);
		textCountView.setText("0/200");
		imageCountView.setText(String.format("0/%d", MAX_IMAGE));
		contactText.setText(null);

		mImageNum = 0;
		if (!TextUtils.isEmpty(tag)) {
			tagText.setText(tag);
		} else {
			tagText.setVisibility(View.GONE);
		}
		feedText.requestFocus();

		mUpload.clear();
		mUpload.add(addItem);
		addImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Only the placeholder cell opens the picker; taps on picture cells do nothing here.
		if (addImageAdapter.getItem(i) == addItem) {
			MobclickAgent.onEvent(getContext(), "feed_create_image_select");
			InputMethodUtils.hideMethod(getContext(), feedText);
			choosePicture();
		}
	}

	@Override
	@OnClick({R.id.yi_submit_btn, R.id.yi_feed_qq})
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.yi_submit_btn:
				submit();
				break;
			case R.id.yi_feed_qq:
				// The dialog is built on the first tap and reused afterwards. Only which == 1
				// launches the QQ chat intent, and every choice dismisses the dialog.
				if (messageDialog == null) {
					messageDialog = new MessageDialog(getContext());
					messageDialog.setMessageContent("是否打开手机QQ?");
					messageDialog.setMessageTitle("提示");
					messageDialog.setActionButton1("取消");
					messageDialog.setActionButton2("确定");
					messageDialog.setOnMessageActionClickListener(new MessageDialog.OnMessageActionClickListener() {
						@Override
						public void onMessageActionClicked(MessageDialog dialog, TextView action, int which) {
							switch (which) {
								case 1:
									Intent intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", SERVICE_QQ)));
									startActivity(intent);
									break;
							}
							dialog.dismiss();
						}
					});
				}
				// The dialog appears only when SocialUtils reports QQ as installed; otherwise a
				// toast is shown instead.
				if (SocialUtils.isInstalledQQ(getContext())) {
					messageDialog.show();
				} else {
					toastMessage("您还没有安装手机QQ");
				}
				break;
		}

	}

	/**
	 * Validates the text and shows a blocking loader. With no pictures it posts straight away;
	 * otherwise it starts one UPYUN block upload per picture, and the listeners post later via
	 * checkForUpload.
	 */
	private void submit() {
		if (!checkContent()) {
			return;
		}
		showLockLoading("正在提交...");
		// Removing addItem first leaves mUpload with only real pictures, so a size of 0 means
		// text-only feedback.
		if (mUpload != null && mUpload.size() > 0) {
			mUpload.remove(addItem);
		}

		if (mUpload.size() == 0) {
			checkForUpload();
		} else {
			Map<String, Object> params = new HashMap<>();
			// The storage key pattern and bucket are shared by every picture; the secret key from
			// ConfigCache is sent with each upload.
			params.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
			params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
			for (int i = 0; i < mUpload.size(); i++) {
				ImageItem item = mUpload.get(i);
				File file = new File(ImageUrlUtils.getFilePath(item.path));
				// acted is reset so that checkParams waits for this attempt's upload rather than
				// an earlier one.
				item.acted = false;
				if (file.exists()) {
					UploadManager.getInstance().blockUpload(file, params,
							ConfigCache.getInstance().getConfig().getSecretKey(), getCompleteListener(i), null);
				} else {
					// A missing file stops the loop and hides the loader. addImageBtn puts the add
					// cell back so the user can choose again.
					hideLockLoading();
					toastMessage("图片不存在,请重新选择图片");
					addImageBtn();
					return;
				}
			}
		}
	}

	/**
	 * 检测提交信息
	 */
	private boolean checkContent() {
		if (TextUtils.isEmpty(feedText.getText())) {
			toastMessage("内容不能为空!");
			return false;
		}
		return true;
	}

	/**
	 * 所有图片均已上传且内容不为空
	 */
	private boolean checkParams() {
		// valid stays true only if every item has acted set. An empty list skips the loop, so
		// text-only feedback passes on the text check alone.
		boolean valid = true;
		if (mUpload != null && mUpload.size() > 0) {
			for (ImageItem item : mUpload) {
				valid = valid && item.acted;
			}
		}
		valid = valid && checkContent();
		return valid;
	}

	/**
	 * 提交反馈内容
	 */
	private void checkForUpload() {
		// Called once per finished upload. Every completion except the last returns here, because
		// some item is still not acted.
		if (!checkParams()) {
			return;
		}
		String attach = "";
		// URLs are joined with commas and the trailing comma is cut: items "a" and "b" give "a,b,"
		// and then "a,b". With no pictures, attach stays empty.
		for (ImageItem item : mUpload) {
			attach += item.url;
			attach += ",";
		}
		if (attach.length() > 1) {
			attach = attach.substring(0, attach.length() - 1);
		}
		// A tag becomes the first line of the message, e.g. tag "T" and text "hi" are sent as
		// "T\nhi".
		String prefix = TextUtils.isEmpty(tag) ? "" : tag + "\n";
		User.userFeedback(prefix + feedText.getText().toString(), attach, contactText
				.getText().toString(), feedRequestSubscriber());
	}

	/**
	 * UPYUN
	 */
	private UpCompleteListener getCompleteListener(final int position) {
		return new UpCompleteListener() {
			@Override
			public void onComplete(boolean isSuccess, String result) {
				if (isSuccess) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					String image = jsonObject.getString("url");
					ImageItem item = mUpload.get(position);
					item.url = image;
					item.acted = true;
					checkForUpload();
				} else {
					hideLockLoading();
					toastMessage("图片上传失败,请重试");
					addImageBtn();
				}
			}
		};
	}

	/**
	 * Asks the picker for the remaining slots, then compresses the chosen files. Results are
	 * appended only when compression returns one result per input; addImageBtn then moves the add
	 * cell to the end and recounts.
	 */
	private void choosePicture() {
		InputMethodUtils.hideMethod(getContext(), getContainerView());
		ImagePickerHelper.getInstance().execute(getActivity(), MAX_IMAGE - mImageNum,
				new ImagePickerHelper.OnPictureChooseCallback() {
					@Override
					public void onSuccess(ArrayList<ImageItem> images) throws Exception {
						// A null or empty selection, or one larger than MAX_IMAGE, is ignored
						// without any message.
						if (images != null && images.size() > 0 && images.size() <= MAX_IMAGE) {
							final List<Images> imagesList = new ArrayList<>();
							// i numbers only the items that have a path, so the indexes stay dense
							// when some items are skipped.
							int i = 0;
							for (ImageItem item : images) {
								if (item != null && !TextUtils.isEmpty(item.path)) {
									Images image = new Images(ImageUrlUtils.getFilePath(item.path), i);
									imagesList.add(image);
									i++;
								}
							}
							ImageCompress.getInstance().startCompress(getContext(), imagesList, new ImageCompress.ImageComplete() {
								@Override
								public void onStart() {
									showLockLoading("正在处理图片");
								}

								@Override
								public void onComplete(List<Images> result, long totalSize) {
									// A result of the wrong size adds nothing, but the loader is
									// still hidden below.
									if (result != null && result.size() == imagesList.size()) {
										for (Images images : result) {
											ImageItem item = new ImageItem();
											item.miniPath = ImageUrlUtils.getFilePath(images.getUrl());
											item.path = images.getPath();
											mUpload.add(item);
										}
										addImageBtn();
									}
									hideLockLoading();
								}

								@Override
								public void onError(Exception e) {
									hideLockLoading();
									toastMessage("图片处理失败,请重新选择图片");
								}

								@Override
								public void onCancel() {
									hideLockLoading();
								}
							});
						}
					}

					@Override
					public void onError(Exception e) {
						hideLockLoading();
						toastMessage("图片处理失败,请重新选择图片");
					}
				});
	}

	@Override
	public void addImageBtn() {
		addImageAdapter.remove(addItem);
		if (addImageAdapter.size() >= 0 && addImageAdapter.size() < 3 && addImageAdapter.getLastItem() != addItem) {
			addImageAdapter.add(addItem);
		}
		mImageNum = getUploadSize();
		imageCountView.setText(String.format("%d/%d", mImageNum, MAX_IMAGE));
	}

	@Override
	public ImageItem getAddItem() {
		return addItem;
	}

	private int getUploadSize() {
		// Real picture count: the adapter size minus one when the last cell is the placeholder.
		return addImageAdapter.getLastItem() == addItem ? addImageAdapter.size() - 1 : addImageAdapter.size();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the picker can receive its own result.
		ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		// 1001 is the result FeedbackSuccessFragment.finish sets; it clears the form for new
		// feedback.
		if (resultCode == 1001) {
			resetViews();
		}
	}

	/**
	 * Reuses one subscriber until it has been unsubscribed. A result with code 0 opens the success
	 * screen. Anything else goes through onError, which logs and toasts the message and restores
	 * the add cell. onAfter hides the loader.
	 */
	private RequestSubscriber<RequestResult<String>> feedRequestSubscriber() {
		if (feedRequestSubscriber == null || feedRequestSubscriber.isUnsubscribed()) {
			feedRequestSubscriber = new RequestSubscriber<RequestResult<String>>() {
				@Override
				public void onComplete(RequestResult<String> data) {
					if (data != null && data.getCode() == 0) {
						FeedbackSuccessFragment.launch(getActivity());
					} else {
						onError(new ApiException(data));
					}
				}

				@Override
				public void onError(ApiException e) {
					Logger.e("FeedbackFragment", e.getMessage());
					toastMessage(e.getMessage());
					addImageBtn();
				}

				@Override
				public void onBefore() {
				}

				@Override
				public void onAfter() {
					hideLockLoading();
				}
			};
		}
		return feedRequestSubscriber;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishActivityEvent event) {
		if (event != null) {
			List classes = event.getClss();
			if (classes != null && classes.size() > 0 && classes.contains(getClass())) {
				finishBackground();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops EventBus delivery, unsubscribes any pending feedback request and asks
		// UploadManager to cancel uploads before the base class is destroyed.
		EventBus.getDefault().unregister(this);
		SubscriberUtils.unSubscriber(feedRequestSubscriber);
		UploadManager.getInstance().cancelUpload();
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_feedback;
	}

	@Override
	public String getDescription() {
		return "feedback_page";
	}
}
