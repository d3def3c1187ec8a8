/*
 * Stand-in for the PDF view's page-change listener, under the shrunk package and class name the
 * app imports it by (d.c.a.a.i): told the page now shown (from 0) and the number of pages.
 */
package d.c.a.a.i;

public interface f_2 {
    void a(int page, int pageCount);
}
