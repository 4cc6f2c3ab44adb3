/*
 * Image view that loads pictures through Glide in a shape chosen in XML. The constructor reads
 * avatar_shape (0 rectangle, 1 circle). When has_avatar_indic is set, it also builds a spinning
 * progress drawable that serves as the placeholder while a URL loads. Both setImageUrl variants
 * and the overridden setImageBitmap and setImageResource go through requestOptions, so each image
 * gets the same crop. URL loads fall back to default_error_img on failure.
 */
package ethos.questandroidv2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ethos.questandroidv2.R;

public class Avatar extends AppCompatImageView {

	private static final int RECTANGLE = 0;
	private static final int CIRCLE = 1;
	private static final float DEFAULT_INDICATOR_STROKE_WIDTH = 3.0f;
	private static final float DEFAULT_INDICATOR_CENTER_RADIUS = 20f;
	/**
	 * Null unless has_avatar_indic is true; in that case it is started once here and each URL load
	 * shows it as the placeholder.
	 */
	private CircularProgressDrawable mIndicator ;
	private int mShape ;

	public Avatar(Context context) {
		this(context, null);
	}

	public Avatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Avatar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Avatar) ;

		// The default of 0 gives the rectangle shape, which applies no transform.
		mShape = typedArray.getInt(R.styleable.Avatar_avatar_shape, 0) ;

		if (typedArray.getBoolean(R.styleable.Avatar_has_avatar_indic, false)) {

			float strokeWidth = typedArray.getFloat(R.styleable.Avatar_avatar_indic_stroke_width,
					DEFAULT_INDICATOR_STROKE_WIDTH);

			float centerRadius = typedArray.getFloat(R.styleable.Avatar_avatar_indic_center_radius,
					DEFAULT_INDICATOR_CENTER_RADIUS);

			mIndicator = new CircularProgressDrawable(context) ;
			mIndicator.setStrokeWidth(strokeWidth);
			mIndicator.setCenterRadius(centerRadius);
			mIndicator.start();
		}

		typedArray.recycle();
	}

	/**
	 * Tied to the fragment's lifecycle, so Glide can drop the load when the fragment goes away.
	 */
	public void setImageUrl(final Fragment fragment,
			final String url) {

		Glide.with(fragment)
				.load(url)
				.apply(requestOptions())
				.placeholder(mIndicator)
				.error(R.drawable.default_error_img)
				.into(this);
	}

	/**
	 * Tied to a context instead of a fragment, and reports the outcome to the optional listener.
	 */
	public void setImageUrl(final Context context,
			final String url, final ResponseListener listener) {


		Glide.with(context).load(url).apply(requestOptions())
				.placeholder(mIndicator)
				.error(R.drawable.default_error_img)
				.addListener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e,
							Object model, Target<Drawable> target, boolean isFirstResource) {

						if (listener != null)
							listener.onResponse(false);

						// Returning false lets Glide still show the error drawable; the listener
						// only observes.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model,
							Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

						if (listener != null)
							listener.onResponse(true);
						// Again false, so Glide puts the loaded image into the view itself.
						return false;
					}
				})
				.into(this);
	}

	/**
	 * Maps mShape to a Glide option: 1 gives a circle crop, 0 leaves the image unchanged, and any
	 * other value returns null.
	 */
	private RequestOptions requestOptions() {

		if (mShape == CIRCLE) {
			return RequestOptions.circleCropTransform();
		} else if (mShape == RECTANGLE) {
			return RequestOptions.noTransformation();
		} else {
			return null;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		Glide.with(getContext())
				.load(bitmap)
				.apply(requestOptions())
				.into(this);
	}

	@Override
	public void setImageResource(int resource) {
		Glide.with(getContext())
				.load(resource)
				.apply(requestOptions())
				.into(this);
	}

	/**
	 * Receives true when the URL image loaded and false when the error image is shown.
	 */
	public interface ResponseListener {
		void onResponse(boolean success) ;
	}
}
