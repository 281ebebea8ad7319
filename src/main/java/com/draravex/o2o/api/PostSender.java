/*
 * Sends a new post or comment to the server, with images that can first be compressed on a worker
 * thread. The singleton keeps the activity, the callback and the pending post or comment in
 * fields. compressAndUpload writes the new image paths into the pending object and signals the
 * handler. The handler then dismisses the loading dialog and calls send again with isCompress
 * false to upload. A data value of "existSensitiveWords" shows a toast and the caller gets null.
 */
package com.draravex.o2o.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SendComment;
import com.draravex.o2o.model.SendPost;
import com.draravex.o2o.util.BitmapUtil;
import com.draravex.o2o.util.FileUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.LoadingDialog;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostSender {
	/**
	 * Created on first use and shared afterwards, so each send overwrites the fields left by the
	 * previous one.
	 */
	private static PostSender sInstance;
	private LoadingDialog progressDialog;
	/**
	 * Message codes that tell the handler which pending object to resend; compressAndUpload passes
	 * the code through as what.
	 */
	private final int POST_WHAT = 1;
	private final int COMMENT_WHAT = 2;
	/**
	 * Set by each send and used between compression and resend; cleared once the upload task is
	 * started.
	 */
	private SendPost pendingPost;
	private SendComment pendingComment;
	/**
	 * The callback and activity from the latest send, reused by the handler's resend and by the
	 * toast in the result callbacks.
	 */
	private Callback<Result> callback;
	private Activity activity;

	private PostSender() {
		// new Handler() binds to the Looper of the thread that runs the first getInstance, so
		// handleMessage runs there. That thread needs a Looper, such as the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A failure to dismiss is only printed, so the resend below still runs.
					if (progressDialog != null)
						progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				case POST_WHAT:
					// isCompress false forces the upload branch, which now sends the compressed
					// paths stored in pendingPost.
					send(activity, false, pendingPost, callback);
					break;
				case COMMENT_WHAT:
					send(activity, false, pendingComment, callback);
					break;
				default:
					break;
				}
			}
		};
	}

	public static PostSender getInstance() {
		if (sInstance == null)
			sInstance = new PostSender();
		return sInstance;
	}

	// 评论帖子
	public void send(Activity activity, boolean isCompress, SendComment comment, Callback<Result> asyTaskInterface) {
		// These are stored first so the handler and the toast can reach them once compression
		// finishes.
		this.activity = activity;
		this.callback = asyTaskInterface;
		this.pendingComment = comment;
        //有图
		if (isCompress && comment != null && comment.getCommentPics() != null && comment.getCommentPics().size() > 0) {
			// Compression happens only when requested and there is at least one picture; the
			// upload then comes later from the handler.
			compressAndUpload(comment.getCommentPics(), COMMENT_WHAT);
		}else{
			// This branch is reached with isCompress false or no pictures. comment must be
			// non-null here because its getters are called directly.
			NameValuePair comText = new BasicNameValuePair("commText", comment.getCommText());
			NameValuePair commPosition = new BasicNameValuePair("commPosition", comment.getCommPosition());
			NameValuePair postId = new BasicNameValuePair("postId", comment.getPostId());
			NameValuePair postType = new BasicNameValuePair("postType", comment.getPostType() + "");
			NameValuePair accessToken = new BasicNameValuePair("access_token", (String) PrefUtils.get(activity, "token", ""));
			ApiRequestTask uploadAsync = new ApiRequestTask(activity, AppConstants.BASE_URL + "android/post_v2_2/add_post_comments", comment.getCommentPics(), new Callback<Result>() {
				@Override
				public void onResult(Result result) {
					if (result != null) {
						String checkSensitiveNeedData = result.getData();//check敏感词返回data值
						if (!TextUtils.isEmpty(checkSensitiveNeedData)) {//已经检查处理敏感词
							// Only the exact data "existSensitiveWords" counts as a rejection. Any
							// other non-empty data passes through unchanged.
							if (checkSensitiveNeedData.equals("existSensitiveWords")) {//有敏感词toast提示用户评论中有敏感词不能进行评论
								ToastUtils.show2(PostSender.this.activity,PostSender.this.activity.getString(R.string.comment_contain_sensitive_world));
								result = null;
							}
						}
					}
					// This uses the callback passed to this call rather than the field, so a later
					// send does not redirect this response.
					asyTaskInterface.onResult(result);
				}
			});
			uploadAsync.execute(comText,commPosition,postId,postType,accessToken);
			// The field is only needed between compression and resend, so it is cleared once the
			// task has started.
			pendingComment = null;

		}
	}

    // 生成帖子
	public void send(Activity activity, boolean isCompress, SendPost post, Callback<Result> asyTaskInterface) {
		this.activity = activity;
		this.callback = asyTaskInterface;
		this.pendingPost = post;
		// Same compress-then-resend path as comments, keyed by POST_WHAT.
		if (isCompress && post != null && post.getSendImages() != null && post.getSendImages().size() > 0) {
			compressAndUpload(post.getSendImages(), POST_WHAT);
		} else {
			BasicNameValuePair postAbstract = new BasicNameValuePair("postAbstract", post.getPostAbstract());
			BasicNameValuePair sendLocation = new BasicNameValuePair("postPosition", post.getSendLocation());
			BasicNameValuePair sendText = new BasicNameValuePair("postText", post.getSendText());
			BasicNameValuePair sendTitle = new BasicNameValuePair("postTitle", post.getSendTitle());
			BasicNameValuePair postTags ;
			// A post sends its custom tag as tagsId. When the tag is null or empty, it sends
			// trailPostId instead; it never sends both.
			if (TextUtils.isEmpty(post.getCustomTag())) {
				postTags = new BasicNameValuePair("trailPostId", post.getTrailPostId() + "");
			}else{
				postTags = new BasicNameValuePair("tagsId", post.getCustomTag());
			}
			BasicNameValuePair accessToken = new BasicNameValuePair("access_token", (String) PrefUtils.get(activity, "token", ""));
			// 设置消息体属性 key value
			ApiRequestTask fileUploadAsync = new ApiRequestTask(activity, AppConstants.BASE_URL + "android/post_v2_2/send_post", post.getSendImages(), new Callback<Result>() {

				@Override
				public void onResult(Result result) {
					if (result != null) {
						String checkSensitiveNeedData = result.getData();//check敏感词返回data值
						if (!TextUtils.isEmpty(checkSensitiveNeedData)) {
							//已经检查处理敏感词
							if (checkSensitiveNeedData.equals("existSensitiveWords")) {//有敏感词toast提示用户标题和内容中有敏感词不能进行发帖
								ToastUtils.show2(PostSender.this.activity,PostSender.this.activity.getString(R.string.title_content_contain_sensitive_world));
								result = null;
							}
						}
					}
					asyTaskInterface.onResult(result);
				}
			});
			// The six name-value pairs go as request fields, next to the image list given to the
			// constructor.
			fileUploadAsync.execute(postAbstract, sendLocation, sendText, sendTitle, postTags, accessToken);
			pendingPost = null;
		}
	}

	private Handler handler;

	/**
	 * Shows the loading dialog, then on a new thread copies or compresses each picture into the
	 * cache temppic folder. It stores the new path list in the pending object chosen by what, then
	 * posts what to the handler.
	 */
	private void compressAndUpload(final List<String> pics, final int what) {
		try {
			progressDialog = LoadingDialog.show(activity, null, false, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Files are named img plus the picture index, so each call writes over the files of the
		// previous one.
		final File file = new File(FileUtils.getCachePath(activity) + "/temppic/");
		FileUtils.createDir(file);
		Thread compressPic = new Thread() {
			@Override
			public void run() {
				long starttime = System.currentTimeMillis();
				List<String> newPics = new ArrayList<String>();

				for (int i = 0; i < pics.size(); i++) {
					String imgType = ".png"; // gif 不压缩

					// Only ".gif" and ".GIF" endings are copied unchanged; "a.Gif" takes the
					// bitmap path. For example, [a.jpg, b.gif] become img0.png and img1.gif.
					if (pics.get(i).endsWith(".gif") || pics.get(i).endsWith(".GIF")) {
						File old = null;
						File newFile = null;

						imgType = ".gif";
						old = new File(pics.get(i));
						Logger.e("old-image=" + pics.get(i));
						newFile = new File(file.getAbsolutePath() + "/img" + i + imgType);
						Logger.e("new-image=" + newFile.getAbsolutePath());
						FileUtils.copyFile(old, newFile);
						newPics.add(newFile.getAbsolutePath());
					} else {
						Bitmap bitmap = BitmapUtil.decodeCompressed(pics.get(i));
						boolean saved = BitmapUtil.saveBitmap(file.getAbsolutePath(), bitmap, "/img" + i + imgType);
						// The bitmap is recycled right after saving, freeing its memory before the
						// next picture is decoded.
						if (bitmap != null) {
							bitmap.recycle();
						}
						// A picture that fails to save is dropped, so the list can be shorter than
						// pics and skip indexes, as in img0.png followed by img2.png.
						if (saved) {
							newPics.add(file.getAbsolutePath() + "/img" + i + imgType);
						}
					}

				}
				LogUtils.d("pic 存储为文件时间 = " + (System.currentTimeMillis() - starttime));
				// The list is written from this worker thread before signalling, so the resend
				// sees the new paths.
				switch (what) {
				case POST_WHAT:
					pendingPost.setSendImages(newPics);
					break;
				case COMMENT_WHAT:
					pendingComment.setCommentPics(newPics);
				default:
					break;
				}
				// Delivers what to the handler's thread, where the dialog is dismissed and send
				// runs again.
				handler.sendEmptyMessage(what);
			}
		};
		compressPic.start();
	}
}
