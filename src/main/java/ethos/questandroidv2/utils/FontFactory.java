/*
 * Hands out two typefaces, each read from assets on its first request and kept in a static field,
 * so later calls return the same Typeface and ignore the context.
 */
package ethos.questandroidv2.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts, loaded once from assets/fonts.
 */
public class FontFactory {

    private static Typeface sLatoLight;
    private static Typeface sCabinBold;

    public static Typeface LatoLight(Context context) {
        if (sLatoLight == null) {
            sLatoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Light.ttf");
        }
        return sLatoLight;
    }

    public static Typeface CabinBold(Context context) {
        if (sCabinBold == null) {
            sCabinBold = Typeface.createFromAsset(context.getAssets(), "fonts/Cabin-Bold.ttf");
        }
        return sCabinBold;
    }
}
