// Stand-in for the phone's M3G API (JSR 184): a mesh; its geometry is not
// kept, as the plain renderer draws none.
package javax.microedition.m3g;

public class Mesh extends Node {
}
