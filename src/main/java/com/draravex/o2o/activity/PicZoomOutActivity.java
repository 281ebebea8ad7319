/*
 * Shows one image, named by the "imageUrl" extra, across the full screen width, and closes when
 * the URL is missing or the image is tapped. URLs ending in ".gif" go to Glide to load straight
 * into the view. Any other URL is decoded as a bitmap, scaled to the screen width, and the view is
 * resized to match. Umeng page timing starts in onResume and ends in onPause under the class's
 * simple name.
 */
package com.draravex.o2o.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draravex.o2o.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

public class PicZoomOutActivity extends PostBaseActivity {
	private final String pageName = getClass().getSimpleName();
	private int screenWidth;
	
	private LinearLayout rootLayout;
	private ImageView picImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_zoom_out);
		picImage = (ImageView) findViewById(R.id.iv_pic);
		rootLayout = (LinearLayout) findViewById(R.id.id_rl);
		
		String imageUrl = getIntent().getStringExtra("imageUrl");
		// With no URL there is nothing to show, so the screen closes, and the return keeps the
		// load and click setup from running.
		if(TextUtils.isEmpty(imageUrl)){
			finish();
			return;
		}
		//获取当前屏幕宽度的像素数
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		//加载网络图片
		if(imageUrl.endsWith(".gif")){
			// GIFs skip asBitmap(), which would decode a still bitmap, so they keep their original
			// size and are not rescaled.
			Glide.with(this).load(imageUrl)
			.placeholder(R.drawable.image_default)
			.error(R.drawable.image_default)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(picImage);
		} else {
			Glide.with(this).load(imageUrl)
			.asBitmap()
			.placeholder(R.drawable.image_default)
			.error(R.drawable.image_default)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(new SimpleTarget<Bitmap>() {						
				@Override
				public void onResourceReady(Bitmap resource,
						GlideAnimation<? super Bitmap> glideAnimation) {
					// Scaling keeps the aspect ratio: a 540x300 image on a 1080-pixel-wide screen
					// gives scale 2.0 and a 1080x600 bitmap, whose height then sets the view's
					// height.
					float scale = (float)screenWidth / resource.getWidth();
					Matrix matrix =new Matrix();  
					matrix.postScale(scale,scale); //长和宽放大缩小的比例 
					Bitmap bitmap = Bitmap.createBitmap(resource,0,0,resource.getWidth(),resource.getHeight(),matrix,true);
					
					picImage.setImageBitmap(bitmap);
					ViewGroup.LayoutParams lp = picImage.getLayoutParams();
					lp.width = screenWidth;
					lp.height = bitmap.getHeight();
					picImage.setLayoutParams(lp);
				}
			});
		}
		
		
		picImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	};
}
