package ethos.questandroidv2.forms.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, as the layouts name it.
 */
public class FontedButton extends AppCompatButton {

    public FontedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
