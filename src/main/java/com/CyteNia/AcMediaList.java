/*
 * A menu screen that only shows its title through AcBase.
 */
package com.CyteNia;

public class AcMediaList extends AcBase {
}
