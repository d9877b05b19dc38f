// Stand-in for the (unpublished here) lzy ImagePicker library, as the app's fork of it uses it:
// only the members this app reads and writes.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Local file path of the picked image. */
    public String path;
    /** Address the image got once uploaded. */
    public String url;
    /** Path of a smaller copy. */
    public String miniPath;
    /** True once the image has been dealt with (e.g. uploaded). */
    public boolean acted;
}
