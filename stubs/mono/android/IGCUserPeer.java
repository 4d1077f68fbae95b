/*
 * Stand-in for the Mono runtime's IGCUserPeer (the Mono runtime can't be had here): the interface
 * through which the runtime keeps and drops the references that a Java peer holds for managed code.
 */
package mono.android;

public interface IGCUserPeer {
  void monodroidAddReference(Object obj);

  void monodroidClearReferences();
}
