// Stand-in for the (unpublished, native) camera effect library: the GL effect surface, empty here.
package effect;

import android.content.Context;
import android.view.SurfaceView;

public class XGLLayer extends SurfaceView {

    public XGLLayer(Context context, int width, int height) {
        super(context);
    }
}
