/*
 * Text view whose font is named by an XML font attribute and loaded from assets/fonts. Typefaces
 * are cached in a static map, so later views with the same font reuse the loaded one. This map is
 * separate from the one FontedEditText keeps.
 */
package ethos.questandroidv2.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ethos.questandroidv2.R;

import java.util.HashMap;
import java.util.Map;

public class FontedTextView extends AppCompatTextView {

	/**
	 * Created by the first constructor, keyed by asset path such as fonts/Roboto.ttf, and never
	 * cleared.
	 */
	private static Map<String, Typeface> mTypefaces ;

	Context context;

	public FontedTextView(final Context context) {

		this(context, null);
	}

	public FontedTextView(final Context context, final AttributeSet attrs) {

		this(context, attrs, android.R.attr.textViewStyle);
	}

	public FontedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		if (mTypefaces == null) {
			mTypefaces = new HashMap<>() ;
		}

		// The layout editor preview stops here and keeps the default font.
		if (this.isInEditMode()) return ;

		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontedTextView);
		if (array != null) {

			final String typefaceAssetPath = array.getString(R.styleable.FontedTextView_font);

			if (typefaceAssetPath != null) {

				String typefaceKey = "fonts/" + typefaceAssetPath ;
				Typeface typeface;

				if (mTypefaces.containsKey(typefaceKey)) {
					typeface = mTypefaces.get(typefaceKey) ;
				} else {
					AssetManager assets = context.getAssets();
					typeface = Typeface.createFromAsset(assets, typefaceKey);
					mTypefaces.put(typefaceKey, typeface) ;
				}

				this.setTypeface(typeface);
			}
			array.recycle();
		}
	}
}
