// Stand-in for the (unpublished, native) camera effect library: only the members this app uses.
package effect;

public class XEffectJniUtils {

    public static final boolean DEBUG = false;
}
