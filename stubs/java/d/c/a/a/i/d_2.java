/*
 * Stand-in for the PDF view's load-complete listener, under the shrunk package and class name the
 * app imports it by (d.c.a.a.i): told the number of pages once the document is shown.
 */
package d.c.a.a.i;

public interface d_2 {
    void a(int pageCount);
}
