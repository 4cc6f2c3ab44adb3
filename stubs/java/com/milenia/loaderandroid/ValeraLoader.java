// Stand-in for the loader animation library (not served): a plain indeterminate spinner.
package com.milenia.loaderandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ValeraLoader extends ProgressBar {

    public ValeraLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
