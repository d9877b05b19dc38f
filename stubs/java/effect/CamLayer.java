// Stand-in for the (unpublished, native) camera effect library: the camera preview surface, empty here.
package effect;

import android.content.Context;
import android.view.SurfaceView;

public class CamLayer extends SurfaceView {

    public CamLayer(Context context) {
        super(context);
    }
}
