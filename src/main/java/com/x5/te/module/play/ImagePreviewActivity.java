/*
 * Shows one image file full screen and lets the user share it. onCreate reads the path from the
 * "MEDIA_Path" extra and finishes at once if the path is empty or the file is absent, so later
 * methods can rely on mediaPath. Sharing first requests storage permissions;
 * ImagePermissionListener then calls buildLocalImage, which describes the file as MediaStore image
 * columns and routes GIFs to a variant that also records their dimensions.
 */
package com.x5.te.module.play;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.library.cache.meteor.ImageLoader;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.widget.media.model.LocalImage;

import java.io.File;

public class ImagePreviewActivity extends XActivity 
{
	/**
	 * Package-private so ImagePermissionListener can build the share item from it.
	 */
	String mediaPath;
	
	/**
	 * Kept after the first successful prepare so a later GIF share reuses its dimensions.
	 */
	private MediaInfo gifInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mediaPath = getIntent().getStringExtra("MEDIA_Path");
		
		if (TextUtils.isEmpty(mediaPath))
		{
			finish();
			return;
		}
		
		if (!new File(mediaPath).exists())
		{
			finish();
			return;
		}
		
		setContentView(R.layout.activity_image_preview);
		ImageView image = (ImageView) findViewById(R.id.image_play);
		ImageLoader.with(this).display(mediaPath, image);
		
	}

	public void back(View view)
	{
		onBackPressed();
	}

	public void home(View view)
	{
		navigateAndFinish("Home");
	}

	public void share(View view)
	{
		// The result arrives in ImagePermissionListener.
		requestPermissions(65280, new ImagePermissionListener(this),
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
	}
	
	/**
	 * 根据图片路径，构建图片的描述信息
	 */
	final LocalImage buildLocalImage(String imagePath)
	{
		// The suffix test is case-sensitive, so ".GIF" takes the generic image path below.
		if (imagePath.endsWith(".gif"))
			return buildGifImage(imagePath);
		
		// 填充图片信息
		ContentValues image = new ContentValues();
		image.put(Images.Media.DATA, imagePath);
		// 填充图片的大小
		File file = new File(imagePath);
		// File.length gives 0 for a missing file, so a file deleted after launch still yields a
		// row.
		image.put(Images.Media.SIZE, file.length());
		// 填充图片的名称
		String displayName = file.getName();
		if (TextUtils.isEmpty(displayName))
		{
			displayName = file.getName();
		}
		image.put(Images.Media.DISPLAY_NAME, displayName);
		image.put(Images.Media.TITLE, displayName);
		// Both date columns take the file's modification time in milliseconds.
		image.put(Images.Media.DATE_ADDED, file.lastModified());
		image.put(Images.Media.DATE_MODIFIED, file.lastModified());

		// 填充其它信息
		image.put(Images.Media.MIME_TYPE, "image/*");
		// 封装
		return new LocalImage(image);
	}

	private LocalImage buildGifImage(String imagePath)
	{
		ContentValues gif = new ContentValues();
		gif.put(Images.Media.DATA, imagePath);
		// 填充图片的大小
		File file = new File(imagePath);
		String fileName = file.getName();
		gif.put(Images.Media.SIZE, file.length());
		// 填充图片的名称
		gif.put(Images.Media.DISPLAY_NAME, fileName);
		gif.put(Images.Media.TITLE, fileName);
		// 填充时间
		gif.put(Images.Media.DATE_ADDED, file.lastModified());
		gif.put(Images.Media.DATE_MODIFIED, file.lastModified());
		// 图片类型
		gif.put(Images.Media.MIME_TYPE, "image/gif");
		
		// -1 marks unknown dimensions until MediaInfo reports them.
		int width = -1;
		int height = -1;
		if (gifInfo == null)
		{
			gifInfo = new MediaInfo(imagePath);
			if (gifInfo.prepare())
			{
				width = gifInfo.getWidth();
				height = gifInfo.getHeight();
			} else
			{
				// Cleared on a failed prepare so the next call tries again.
				gifInfo = null;
			}
		} else
		{
			width = gifInfo.getWidth();
			height = gifInfo.getHeight();
		}
		
		// Width and height are written only when both are positive.
		if (width > 0 && height > 0)
		{
			gif.put(Images.Media.WIDTH, width);
			gif.put(Images.Media.HEIGHT, height);
		}
		
		return new LocalImage(gif);
	}
	
}
