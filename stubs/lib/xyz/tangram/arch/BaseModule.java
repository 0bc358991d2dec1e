// Stand-in for the xyz.tangram.arch library (no registry serves it): the marker every module interface extends.
package xyz.tangram.arch;

public interface BaseModule {
}
