/*
 * Loads a poster from a URL into an ImageView through Glide, showing a default poster until the
 * image arrives. The view can size its own height from the drawable's aspect ratio or from a fixed
 * ratio. setImageUrl records the URL in mUrl, which reset and the background download task compare
 * against to judge whether an image is stale. One static LRU bitmap cache, sized to an eighth of
 * the heap, is shared by every instance and exposed as a Volley ImageCache.
 */
package com.quadenor.androidtdf.applicationwide.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadenor.androidtdf.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class TktsImageView extends ImageView {

	/**
	 * Heap limit in KiB, the unit sizeOf also uses; e.g. a 256 MiB heap gives 262144 KiB and a
	 * cacheSize of 32768 KiB.
	 */
	private static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private static final int cacheSize = maxMemory / 8;
	/**
	 * Static, so all instances share one cache; LruCache evicts least recently used bitmaps once
	 * the summed sizeOf exceeds cacheSize.
	 */
	private static final ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				cacheSize) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				// In KiB, the unit of cacheSize.
				return bitmap.getByteCount() / 1024;
			}
		};

		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	};
	ImageDownloadTask mImageDownloadTask;
	String mUrl = null;
	private boolean mQuickLoad = false;
	private float ratio = 0.0f;
	private boolean mReadjustSize = false;
	private boolean mUseDefaultImage = true;

	public TktsImageView(Context context) {
		super(context);
	}

	public TktsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TktsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setReadjustSize(boolean readjust) {
		mReadjustSize = readjust;
	}

	public void setRatio(float r) {
		ratio = r;
	}

	/**
	 * Shows the default poster only when url differs from the last loaded one, so rebinding the
	 * same URL keeps the current image; before any load it always resets.
	 */
	public void reset(String url) {
		if (mUrl == null || !mUrl.equals(url)) {
			setImageResource(R.drawable.img_defaultposter);
		}
	}

	public void setImageUrl(String url) {
		mUrl = url;

		// Both listener methods return false, so Glide still delivers the image or the failure to
		// this view itself.
		Glide.with(getContext())
				.load(url)
				.placeholder(R.drawable.img_defaultposter)
				.listener(new RequestListener<Drawable>() {

					@Override
					public boolean onLoadFailed(GlideException e,
												Object model,
												Target<Drawable> target,
												boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource,
												   Object model,
												   Target<Drawable> target,
												   DataSource dataSource,
												   boolean isFirstResource) {
						int widthMeasureSpec = MeasureSpec.makeMeasureSpec(resource.getIntrinsicWidth(), MeasureSpec.EXACTLY);
						int heightMeasureSpec = MeasureSpec.makeMeasureSpec(resource.getIntrinsicHeight(), MeasureSpec.EXACTLY);
						measure(widthMeasureSpec, heightMeasureSpec);
				return false;
			}
		}).into(this);

	}

	/**
	 * Width always comes from the incoming spec; height comes from the drawable's aspect ratio
	 * when mReadjustSize is set, else from ratio, else from the normal ImageView measure.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heigth = 0;
		if (mReadjustSize) {
			try {
				// With no drawable getDrawable() is null and the catch leaves height at 0; e.g. a
				// 300-wide, 450-high drawable at width 600 gives 450*600/300 = 900.
				int h = getDrawable().getIntrinsicHeight();
				int w = getDrawable().getIntrinsicWidth();

				// Avoids division by zero for drawables without an intrinsic size, which report
				// -1.
				if (h > 0 && w > 0) {
					heigth = (h * width / w);
				}
			} catch (Throwable e) {
			}
			setMeasuredDimension(width, heigth);
		} else {
			float r = ratio;

			if (r > 0) {
				// e.g. width 400 and ratio 1.5 give a height of 600.
				setMeasuredDimension(width, (int) (width * r));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

	}

	/**
	 * Replaces the current drawable with the given bitmap using a cross-fade.
	 */
	public void setImageBitmapWithFade(Bitmap bm) {
		Drawable currentDrawable = getDrawable();
		// TransitionDrawable needs two layers, so an empty view fades in from transparent.
		if (currentDrawable == null) {
			currentDrawable = new ColorDrawable(Color.TRANSPARENT);
		}
		Drawable[] drawables = {
				currentDrawable,
				new BitmapDrawable(getContext().getResources(), bm)
		};
		TransitionDrawable td = new TransitionDrawable(drawables);
		setImageDrawable(td);
		td.startTransition(450);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its bitmap is never
		// applied.
		if (mImageDownloadTask != null) {
			mImageDownloadTask.cancel(true);
		}
	}

	public static ImageLoader.ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * Holds the view weakly so a pending download doesn't keep a detached view in memory.
	 */
	private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<TktsImageView> imageViewReference;

		public ImageDownloadTask(TktsImageView imageView) {
			imageViewReference = new WeakReference<TktsImageView>(imageView);
		}

		// Actual download method, run in the task thread
		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			HttpURLConnection connection = null;
			Bitmap b = null;
			try {

				URL url = new URL(path);
				connection = (HttpURLConnection) url.openConnection();
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {

					InputStream fileInputStream = connection.getInputStream();
					InputStream buffIn = new BufferedInputStream(
							fileInputStream);
					if (fileInputStream != null) {

						b = BitmapFactory.decodeStream(buffIn);
						// Caches only while the view still wants this URL, so a download overtaken
						// by a later setImageUrl is not cached.
						if (path.equals(mUrl)) {
							imageCache.putBitmap(path, b);
						}
					}

				}
			} catch (Throwable e) {
			} finally {
				// Releases the connection even after a failure; errors are swallowed and the task
				// returns null.
				if (connection != null) {
					connection.disconnect();
				}
			}
			return b;

		}

		// Once the image is downloaded, associates it to the imageView
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				TktsImageView imageView = imageViewReference.get();
				// The view may have been collected; only a live view with a decoded bitmap gets
				// the fade.
				if (imageView != null) {
					if (bitmap != null) {
						imageView.setImageBitmapWithFade(bitmap);
					}

				}
			}
		}
	}

	public void setUseDefaultImage(boolean defaultImage) {
		this.mUseDefaultImage = defaultImage;
	}
}
