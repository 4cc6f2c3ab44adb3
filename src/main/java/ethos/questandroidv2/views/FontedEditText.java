/*
 * Edit text whose font is named by an XML font attribute and loaded from assets/fonts. Loaded
 * typefaces are kept in a static map shared by all instances, so each font file is read from
 * assets at most once per process. A back key press, seen before the keyboard handles it, clears
 * focus.
 */
package ethos.questandroidv2.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import ethos.questandroidv2.R;

import java.util.HashMap;
import java.util.Map;

public class FontedEditText extends AppCompatEditText {

	/**
	 * Keyed by the full asset path; created by the first constructor call and never cleared.
	 */
	private static Map<String, Typeface> mTypefaces;

	public FontedEditText(final Context context) {

		this(context, null);
	}

	public FontedEditText(final Context context, final AttributeSet attrs) {

		this(context, attrs, android.R.attr.editTextStyle);
	}

	public FontedEditText(final Context context, final AttributeSet attrs, final int defStyle) {

		super(context, attrs, defStyle);

		this.setCursorVisible(true);

		if(mTypefaces == null){
			mTypefaces = new HashMap<>();
		}

		// In the layout editor preview the constructor stops here, before the asset lookup.
		if (this.isInEditMode()){
			return;
		}

		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontedEditText);

		if(array != null){
			final String typefaceAssetPath = array.getString(R.styleable.FontedEditText_font);

			if (typefaceAssetPath != null) {
				// For example, font="Roboto.ttf" gives both the cache key and the asset path
				// fonts/Roboto.ttf.
				String typefaceKey = "fonts/" + typefaceAssetPath ;

				Typeface typeface;

				if (mTypefaces.containsKey(typefaceKey)) {
					typeface = mTypefaces.get(typefaceKey) ;

				} else {
					AssetManager assets = context.getAssets();
					typeface = Typeface.createFromAsset(assets, typefaceKey);
					mTypefaces.put(typefaceKey, typeface);
				}

				this.setTypeface(typeface);
			}
			array.recycle();
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		super.onKeyPreIme(keyCode, event);

		// Back is consumed here: the view clears focus and the event does not reach the keyboard
		// or the activity.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearFocus();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
