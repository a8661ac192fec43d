// Stand-in for the phone's M3G API (JSR 184): a light; its colour and mode
// are not kept, as the plain renderer lights nothing.
package javax.microedition.m3g;

public class Light extends Node {
}
