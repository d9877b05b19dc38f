// Stand-in for the (unpublished, native) camera effect library: only the types this app uses.
package effect;

public class EffectType {

    public enum PreviewMode {
        V_SHOW_MODLE_16P9
    }
}
