/*
 * A menu screen with AcBase's behavior and nothing of its own.
 */
package com.CyteNia;

public class AcAlarmList extends AcBase {
}
