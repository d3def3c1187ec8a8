/*
 * Stand-in for the PDF view's page-error listener, under the shrunk package and class name the app
 * imports it by (d.c.a.a.i): told which page (from 0) could not be drawn and why.
 */
package d.c.a.a.i;

public interface g {
    void a(int page, Throwable t);
}
