package colorful.setter;

import android.widget.TextView;

/**
 * Sets a TextView's text colour from a theme attribute naming a colour state list (e.g. a tab's
 * selected / unselected colours) whenever the theme changes; a plain colour is used for all states.
 */
public class TextColorSeletorSetter extends TextColorSetter {

    public TextColorSeletorSetter(TextView targetView, int resId) {
        super(targetView, resId);
    }
}
