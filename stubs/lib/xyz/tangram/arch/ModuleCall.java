// Stand-in for the xyz.tangram.arch library (no registry serves it): one pending module call.
package xyz.tangram.arch;

public interface ModuleCall<T> {

    /** Runs the call off the main thread and hands its result to the callback on the main thread. */
    void enqueue(Callback<T> callback);

    interface Callback<T> {
        void onResult(ModuleResult<T> result);
    }
}
