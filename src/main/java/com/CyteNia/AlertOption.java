/*
 * Serializable holder of two int settings, ckwurao and ckVioce, each set to 0 on construction and
 * both listed by toString.
 */
package com.CyteNia;

import java.io.Serializable;

public class AlertOption implements Serializable {

	private static final long serialVersionUID = -2300987978907601836L;

	public int ckwurao;
	public int ckVioce;
	
	public AlertOption(){
		ckwurao = 0;
		ckVioce = 0;
	}
	
	public String toString(){
		return "AlertOption [ckwurao=" + ckwurao + ", ckVioce=" + ckVioce + "]";
	}
	
}
