// Stand-in for the xyz.tangram.arch library (no registry serves it): what one module call delivered.
package xyz.tangram.arch;

public class ModuleResult<T> {
    /** The call's value; null when the call failed. */
    public T data;

    public ModuleResult(T data) {
        this.data = data;
    }
}
