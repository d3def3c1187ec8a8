/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the information
 * about a filled native ad; with no ad there is none to give.
 */
package cj.mobile.constants;

public class RenderAdInfo {
}
