/*
 * A RelativeLayout that just keeps the unit id passed to its constructor in a package-visible
 * field.
 */
package ralroria.ofamerican.english.AdMinh;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdMinhView extends RelativeLayout {

    String unitId ;

    public AdMinhView(Context context, String id) {
        super(context);

        unitId = id;

    }
}
