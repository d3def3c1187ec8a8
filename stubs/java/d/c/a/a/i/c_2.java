/*
 * Stand-in for the PDF view's error listener, under the shrunk package and class name the app
 * imports it by (d.c.a.a.i): told when the document cannot be opened.
 */
package d.c.a.a.i;

public interface c_2 {
    void onError(Throwable t);
}
