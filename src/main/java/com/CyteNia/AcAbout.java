/*
 * A menu screen that shows only its title, as AcBase draws it.
 */
package com.CyteNia;

public class AcAbout extends AcBase {
}
