package com.CyteNia;

/**
 * The live tile of the grid menu: the list of cameras to watch.
 */
public class AcMain extends AcLiveList {
}
